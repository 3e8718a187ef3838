package qualador.crowdsource.activity;

import java.net.InetAddress;

/**
 * Runs on its own thread: looks up the address of the public download host shown on the WiFi
 * wizard and posts it as message 3 to the activity's handler, which puts it into the download URL.
 */
class HostResolver implements Runnable {
    final AppWizardWIFIModeActivity activity;

    HostResolver(AppWizardWIFIModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The name lookup blocks, which is why this runs on its own thread and not the main one.
        try {
            String address = InetAddress.getByName("oap.vendor.example").getHostAddress();
            activity.mLog.debug("resolved download host = " + address);
            activity.mHandler.obtainMessage(3, address).sendToTarget();
        } catch (Exception e) {
            activity.mLog.debug("resolving download host failed: " + e);
        }
    }
}
