package qualador.crowdsource.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcasts from the companion observer app while the WiFi wizard is in front: the tested device
 * asks for its test config (send the test items again), has downloaded the app (the download URL
 * shown is left as it is from then on), or the iptables redirect failed (show the LAN URL with
 * its port).
 */
class WifiModeReceiver extends BroadcastReceiver {
    final AppWizardWIFIModeActivity activity;

    WifiModeReceiver(AppWizardWIFIModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // action may be null. Comparing with the constant on the left avoids a
        // NullPointerException.
        String action = intent.getAction();
        activity.mLog.debug("WifiModeReceiver action = " + action);
        if ("com.qualador.observerapp.action.send_test_config".equals(action)) {
            activity.sendTestItems();
        } else if ("com.qualador.observerapp.action.download_app".equals(action)) {
            // Once set, the download URL shown is no longer changed.
            activity.mDownloadUrlLocked = true;
        } else if ("com.qualador.observerapp.action.iptables_cmd_failed".equals(action)) {
            activity.updateLanUrl(true);
        }
    }
}
