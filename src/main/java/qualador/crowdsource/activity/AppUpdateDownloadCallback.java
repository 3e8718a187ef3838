/*
 * Receives the progress and outcome of the app's own update download, started by
 * ForceUpdateActivity.downloadCrowdSourceUpdate. On completion it does not change the screen
 * directly. It posts message 4 on success and 3 on failure to the activity's handler, whose
 * DownloadResultCallback then installs the package or shows a failure toast.
 */
package qualador.crowdsource.activity;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;

class AppUpdateDownloadCallback extends AjaxCallBack {

	AppUpdateDownloadCallback(ForceUpdateActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onStart() {
		super.onStart();
		activity.logger.debug("\u4EBA\u4EBA\u673AAPP\u5F00\u59CB\u4E0B\u8F7D");

	}

	@Override
	public void onLoading(long count, long current) {
		super.onLoading(count, current);

		// No log is written for the first or the final callback. For example, 1 of 4 bytes logs
		// 25.
		if (current == count || current == 0)
			return;
		activity.logger
				.debug((new StringBuilder())
						.append("\u4EBA\u4EBA\u673AAPP\u4E0B\u8F7D\u8FDB\u5EA6\uFF1A ")
						.append((int) (((float) current / (float) count) * 100F))
						.toString());

	}

	public void onDownloadSuccess(File file) {
		super.onSuccess(file);
		activity.logger.debug("\u4EBA\u4EBA\u673AAPP\u4E0B\u8F7D\u6210\u529F");
		// Message 4 makes DownloadResultCallback hide loading, re-enable the button and call
		// installApk. installApk reads the file from the same path this download saved to.
		activity.handler.sendEmptyMessage(4);

	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		activity.downloadButton.setClickable(true);
		activity.downloadButton.setEnabled(true);
		activity.logger
				.debug((new StringBuilder())
						.append("\u4EBA\u4EBA\u673AAPP\u4E0B\u8F7D\u9519\u8BEF\uFF1A ")
						.append(strMsg).toString());
		activity.hideLoading();
		// Message 3 hides loading again and shows the download-failed toast.
		activity.handler.sendEmptyMessage(3);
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
}
