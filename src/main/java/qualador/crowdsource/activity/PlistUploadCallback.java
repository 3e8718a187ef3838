package qualador.crowdsource.activity;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Answer of the plist upload in AppWizardWIFIModeActivity.uploadPlist: posts message 0 (uploaded)
 * or 1 (failed, with the error text) to the activity's handler, which hides the loading view.
 */
class PlistUploadCallback extends AsyncHttpResponseHandler {
    final AppWizardWIFIModeActivity activity;

    PlistUploadCallback(AppWizardWIFIModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        activity.mLog.debug("upload plist success, statusCode = " + statusCode);
        // Message 0 carries no payload.
        activity.mHandler.sendEmptyMessage(0);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        activity.mLog.debug("upload plist failed, statusCode = " + statusCode + ", error = " + error);
        // error may be null, in which case message 1 carries null as its text.
        activity.mHandler.obtainMessage(1, error != null ? error.getMessage() : null).sendToTarget();
    }
}
