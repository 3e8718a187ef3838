/*
 * Gson type token carrying List<VenderMessageInfo>, which GetMessageInfoByVenderIdRequest uses to
 * decode its JSON array of message records.
 */
package qualador.crowdsource.request;

import qualador.crowdsource.vendermodel.VenderMessageInfo;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class VenderMessageInfoListTypeToken extends TypeToken<List<VenderMessageInfo>> {
    VenderMessageInfoListTypeToken(GetMessageInfoByVenderIdRequest este ) {
        super();
    }
}
