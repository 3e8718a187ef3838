/*
 * Captures List<LogisticsCompany> as a runtime Type so Gson can rebuild the typed list.
 */
package qualador.crowdsource.request;

import qualador.crowdsource.vendermodel.LogisticsCompany;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class LogisticsCompanyListType extends TypeToken<List<LogisticsCompany>> {
}
