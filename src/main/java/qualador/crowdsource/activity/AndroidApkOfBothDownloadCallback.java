/*
 * Handles the Android half of ForceUpdateActivity.downloadAll, which runs this download alongside
 * the iOS one. Both callbacks share the activity's androidDownloaded and iosDownloaded flags. Each
 * success sets its own flag, and the activity finishes only once both flags are true, so whichever
 * download completes last closes the screen. When a platform's URL is empty, downloadAll sets that
 * flag to true up front, which lets the other download finish the screen alone. Apart from the
 * flags, success stores and failure clears ANDROID_VERCODE, and the file and button are handled as
 * in the single-download callback.
 */
package qualador.crowdsource.activity;

import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.NetworkUtils;

import android.text.TextUtils;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;

class AndroidApkOfBothDownloadCallback extends AjaxCallBack {

	AndroidApkOfBothDownloadCallback(ForceUpdateActivity activity,
			String savePath, String url) {
		super();
		this.activity = activity;
		this.savePath = savePath;
		this.url = url;
	}

	@Override
	public void onStart() {
		super.onStart();
		activity.logger.debug("Android\u8D28\u68C0APP\u5F00\u59CB\u4E0B\u8F7D");

	}

	@Override
	public void onLoading(long count, long current) {
		super.onLoading(count, current);

		// The 0 and complete callbacks are skipped. For example, 300 of 1200 bytes logs 25.
		if (current == count || current == 0)
			return;
		activity.logger
				.debug((new StringBuilder())
						.append("Android\u8D28\u68C0APP\u4E0B\u8F7D\u8FDB\u5EA6\uFF1A ")
						.append((int) (((float) current / (float) count) * 100F))
						.toString());

	}

	public void onDownloadSuccess(File file) {
		super.onSuccess(file);
		// This flag is set before the combined check at the end, so this success counts toward
		// finishing.
		activity.androidDownloaded = true;
		activity.logger.debug("Android\u8D28\u68C0APP\u4E0B\u8F7D\u5B8C\u6210");
		activity.logger
				.debug((new StringBuilder())
						.append("Config.getmAndroidVerCode() = ")
						.append(AppConfig
								.readStringPref("ANDROID_VERCODE", null))
						.toString());

		if (!TextUtils.isEmpty(url)) {
			// This is the same derivation as the single download: a URL ending in
			// PhoneCheckSystem_V7.apk stores 7.
			String androidFileName = url.substring(url.lastIndexOf("/") + 1);
			String androidVerCode = androidFileName.substring(0,
					androidFileName.lastIndexOf(".")).split("_")[1]
					.substring(1);
			AppConfig.putStringPref("ANDROID_VERCODE", androidVerCode);
			activity.logger.debug((new StringBuilder())
					.append(getClass().toString()).append("  ")
					.append("ANDROID_VERCODE").append(" = ")
					.append(androidVerCode).toString());
		}

		if (activity.iosDownloaded && activity.androidDownloaded)
			activity.finish();
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		activity.logger
				.debug((new StringBuilder())
						.append("Android\u8D28\u68C0APP\u4E0B\u8F7D\u9519\u8BEF\uFF1A ")
						.append(strMsg).toString());
		activity.downloadButton.setClickable(true);
		activity.downloadButton.setEnabled(true);
		// After a failure this flag stays false, so a later iOS success alone does not finish the
		// activity.
		activity.androidDownloaded = false;
		NetworkUtils
				.showToast(activity, "Android\u8D28\u68C0APP\u4E0B\u8F7D\u9519\u8BEF");
		AppConfig.putStringPref("ANDROID_VERCODE", null);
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
