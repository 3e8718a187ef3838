/*
 * Single-method callback that hands a BaseRequest to onConfigLoaded.
 */
package qualador.crowdsource.listener;

import qualador.crowdsource.query.BaseRequest;

public interface ConfigListener {
    void onConfigLoaded(BaseRequest request);
}
