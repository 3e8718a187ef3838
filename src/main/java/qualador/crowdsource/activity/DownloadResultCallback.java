/*
 * Runs on the activity's handler and turns the download result codes into UI updates: 3 means
 * failure and 4 means success. Both codes hide loading and re-enable the download button, then
 * show the failure toast or start installation. Any other code is ignored.
 */
package qualador.crowdsource.activity;

import qualador.crowdsource.R;
import qualador.crowdsource.util.NetworkUtils;

import android.os.Handler;
import android.os.Message;

class DownloadResultCallback implements Handler.Callback {
	final ForceUpdateActivity activity;

	DownloadResultCallback(ForceUpdateActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			activity.hideLoading();
			activity.downloadButton.setClickable(true);
			activity.downloadButton.setEnabled(true);
			NetworkUtils.showToast(activity, activity.getString(R.string.download_failed));
			break;
		case 4:
			activity.hideLoading();
			activity.downloadButton.setClickable(true);
			activity.downloadButton.setEnabled(true);
			activity.installApk();
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
}
