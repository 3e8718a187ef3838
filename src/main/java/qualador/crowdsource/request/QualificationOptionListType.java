/*
 * Carries List<VenderQualificationOption> as a runtime Type so Gson can deserialise the options
 * array.
 */
package qualador.crowdsource.request;

import qualador.crowdsource.vendermodel.VenderQualificationOption;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class QualificationOptionListType extends TypeToken<List<VenderQualificationOption>> {
}
