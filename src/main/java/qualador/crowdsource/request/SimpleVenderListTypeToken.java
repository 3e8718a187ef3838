/*
 * Gson type token carrying List<SimpleVender>, so GetChildAccountRequest can decode its JSON array
 * of branch accounts.
 */
package qualador.crowdsource.request;

import qualador.crowdsource.vendermodel.SimpleVender;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class SimpleVenderListTypeToken extends TypeToken<List<SimpleVender>> {
    SimpleVenderListTypeToken(GetChildAccountRequest este ) {
        super();
    }
}
