/*
 * Handles the iOS half of ForceUpdateActivity.downloadAll, running alongside
 * AndroidApkOfBothDownloadCallback. On success it sets the activity's iosDownloaded flag and
 * stores the version code parsed from the URL under IOS_VERCODE. It finishes the activity only
 * when androidDownloaded is also true. On failure it resets the flag, clears the stored code,
 * deletes the partial file at savePath, and restores the button and loading state.
 */
package qualador.crowdsource.activity;

import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.NetworkUtils;

import android.text.TextUtils;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;

class IosIpaOfBothDownloadCallback extends AjaxCallBack {

	IosIpaOfBothDownloadCallback(ForceUpdateActivity activity,
			String savePath, String url) {
		super();
		this.activity = activity;
		this.savePath = savePath;
		this.url = url;
	}

	@Override
	public void onStart() {
		super.onStart();
		activity.logger.debug("iOS\u8D28\u68C0APP\u5F00\u59CB\u4E0B\u8F7D");

	}

	@Override
	public void onLoading(long count, long current) {
		super.onLoading(count, current);

		// No log is written at 0 or at completion. For example, 600 of 800 bytes logs 75.
		if (current == count || current == 0)
			return;
		activity.logger
				.debug((new StringBuilder())
						.append("iOS\u8D28\u68C0APP\u4E0B\u8F7D\u8FDB\u5EA6\uFF1A ")
						.append((int) (((float) current / (float) count) * 100F))
						.toString());

	}

	public void onDownloadSuccess(File file) {
		super.onSuccess(file);
		activity.logger.debug("iOS\u8D28\u68C0APP\u4E0B\u8F7D\u5B8C\u6210");
		activity.logger
				.debug((new StringBuilder())
						.append("Config.getmIosVerCode() = ")
						.append(AppConfig
								.readStringPref("IOS_VERCODE", null)).toString());
		// This flag is set before the combined check below, so this success counts. If the Android
		// download finishes later, its callback does the finishing.
		activity.iosDownloaded = true;
		if (!TextUtils.isEmpty(url)) {
			// For example, a URL ending in PhoneCheckSystem_V9.ipa stores 9 as the iOS version
			// code.
			String iosFileName = url.substring(url.lastIndexOf("/") + 1);
			String iosVerCode = iosFileName.substring(0,
					iosFileName.lastIndexOf(".")).split("_")[1].substring(1);
			AppConfig.putStringPref("IOS_VERCODE", iosVerCode);
		}
		if (activity.iosDownloaded && activity.androidDownloaded)
			activity.finish();
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		// With this flag false, the activity stays open even if the Android download later
		// succeeds.
		activity.iosDownloaded = false;
		activity.downloadButton.setClickable(true);
		activity.downloadButton.setEnabled(true);
		activity.logger
				.debug((new StringBuilder())
						.append("iOS\u8D28\u68C0APP\u4E0B\u8F7D\u9519\u8BEF\uFF1A ")
						.append(strMsg).toString());
		NetworkUtils
				.showToast(activity, "iOS\u8D28\u68C0APP\u4E0B\u8F7D\u9519\u8BEF");
		AppConfig.putStringPref("IOS_VERCODE", null);
		File fileToDelete = new File(savePath);
		if (fileToDelete.exists())
			fileToDelete.delete();
		activity.hideLoading();
	}

	@Override
	public AjaxCallBack<File> progress(boolean progress, int rate) {
		return super.progress(progress, rate);
	}

	@Override
	public void onSuccess(Object obj) {
		onDownloadSuccess((File) obj);
	}

	final ForceUpdateActivity activity;
	final String savePath;
	final String url;
}
