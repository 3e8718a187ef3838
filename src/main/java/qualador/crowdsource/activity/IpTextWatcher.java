package qualador.crowdsource.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;

/**
 * Enables the WiFi wizard's connect button only while the tested device's IP field holds a whole
 * IPv4 address.
 */
class IpTextWatcher implements TextWatcher {
    final AppWizardWIFIModeActivity activity;

    IpTextWatcher(AppWizardWIFIModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // matches() checks the whole text, so empty text or a partial address like "10.0.0" keeps
        // the button disabled.
        activity.mWifiConnectBtn.setEnabled(Patterns.IP_ADDRESS.matcher(s.toString()).matches());
    }
}
