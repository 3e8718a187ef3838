/*
 * Gson type token carrying List<Region> for decoding the array that GetRootsRequest receives.
 */
package qualador.crowdsource.request;

import qualador.crowdsource.vendermodel.Region;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class RootRegionListTypeToken extends TypeToken<List<Region>> {
    RootRegionListTypeToken(GetRootsRequest este ) {
        super();
    }
}
