/*
 * Holds List<VenderMessageInfo> as a runtime Type so Gson can parse the message page.
 */
package qualador.crowdsource.request;

import qualador.crowdsource.vendermodel.VenderMessageInfo;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class SearchMessageListType extends TypeToken<List<VenderMessageInfo>> {
}
