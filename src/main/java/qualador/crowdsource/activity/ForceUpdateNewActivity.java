/*
 * Shows an update screen and downloads the packages the caller asks for. onCreate reads the FROM
 * and reademeStr extras and sets the tip text. Tapping the download button maps the same FROM
 * value to one of seven download methods. Each method reads URLs from AppConfig preferences and
 * starts FinalHttp downloads into the crowdsource_app folder on external storage. The callbacks
 * share three completion flags that decide when to hide the loading indicator or finish. rrj
 * results go through the handler, where message 4 launches the installer and message 3 reports
 * failure. Android and iOS callbacks save or clear a version code parsed from the URL.
 */
package qualador.crowdsource.activity;

import qualador.crowdsource.R;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.NetworkUtils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 版本更新界面: 根据调用方传入的FROM类型显示对应的更新内容,下载更新按钮执行对应的下载处理
 */
public class ForceUpdateNewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Mode taken from the FROM extra. onCreate and onClick compare it against the same seven
     * literals, so a new mode must be added to both chains. If it is null or matches none of them,
     * tapping the button does nothing.
     */
    private String fromType = null;
    
    /**
     * Shows the tip string for the current mode, or the HTML-rendered reademeStr text when the
     * mode matches none of the literals.
     */
    private TextView updateTipView = null;
    
    /**
     * Receives a fixed line in onCreate whenever the launching intent is present.
     */
    private TextView updateHintView = null;
    private TextView versionInfoView = null;
    
    /**
     * Also acts as the busy lock: every download method disables it before starting, and the
     * failure callbacks or handler messages enable it again.
     */
    TextView downloadButton;

    /**
     * Replaced with a new FinalHttp on each download method call, so only the latest instance is
     * referenced here.
     */
    private FinalHttp http;
    
    /**
     * Completion flags shared by all download callbacks. They start false, become true only in a
     * success handler and false only in a failure handler. No method resets them before starting,
     * so values from an earlier tap carry over into the next tap's checks.
     */
    boolean androidDone = false;
    boolean iosDone = false;
    boolean rrjDone = false;
    /**
     * HTML text from the reademeStr extra, shown only when fromType matches none of the known
     * modes.
     */
    private String readmeStr = null;
    
    private String pendingMessage = null;
    
    /**
     * Created with the looper of the thread that constructs the activity, so messages posted from
     * the download callbacks are handled there. Only rrj callbacks post to it: 3 after a failure
     * and 4 after a success.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // The rrj failure callbacks already hide loading and enable the button before
                // sending 3, so this case repeats those steps and adds the download_failed toast.
                case 3:
                    hideLoading();
                    downloadButton.setClickable(true);
                    downloadButton.setEnabled(true);
                    NetworkUtils.showToast(ForceUpdateNewActivity.this, getString(R.string.download_failed));
                    break;
                // Unlocks the button and hands the file saved at the rrj destination path to
                // installApk.
                case 4:
                    hideLoading();
                    downloadButton.setClickable(true);
                    downloadButton.setEnabled(true);
                    installApk();
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback as
            // well.
            return false;
        }
    });
    /**
     * 安装新版本
     */
    final void installApk() {
        // Uses the same folder and AppConfig.apkFileName as rrjDestPath in the download methods,
        // so this opens the rrj package, never the Android or iOS files.
        File apkfile = new File(Environment.getExternalStorageDirectory().getPath() + "/crowdsource_app/",
                AppConfig.apkFileName);
        // Covers a file that was deleted or never written: the user gets a toast asking to
        // download again, and no intent is sent.
        if (!apkfile.exists()) {
            NetworkUtils.showToast(this, "请重新下载!");
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        startActivity(i);
    }
    
    /**
     * 下载所有版本的更新
     */
    public void downloadAllUpdates() {
        
        
        // Starts up to three independent downloads (rrj, Android, iOS) on one FinalHttp. Each is
        // skipped when its URL preference is empty or storage is not mounted. The loading
        // indicator and disabled button set here are undone only by the callbacks below or by the
        // handler.
        showLoading();
        
        downloadButton.setClickable(false);
        downloadButton.setEnabled(false);
        
        http = new FinalHttp();
        // rrjDestPath equals the path installApk checks, which is how message 4 finds the rrj
        // file.
        final String rrjUrl = AppConfig.readStringPref("RRJ_DOWNLOAD_URL", null);
        final String rrjDestPath = Environment.getExternalStorageDirectory().getPath() + "/crowdsource_app/" + AppConfig.apkFileName;
        
        // The Android and iOS packages use fixed file names in the same folder, separate from
        // AppConfig.apkFileName used for rrj.
        final String apkUrl = AppConfig.readStringPref("APK_DOWNLOAD_URL", null);
        final String apkDestPath = Environment.getExternalStorageDirectory().getPath() + "/crowdsource_app/PhoneCheckSystem.apk";
        
        final String ipaUrl = AppConfig.readStringPref("IPA_DOWNLOAD_URL", null);
        final String ipaDestPath = Environment.getExternalStorageDirectory().getPath() + "/crowdsource_app/PhoneCheckSystem.ipa";
        
        
        
        // Environment.getExternalStorageState() returns "mounted" (MEDIA_MOUNTED) when storage is
        // readable and writable. The check is made again before each download rather than once.
        if ("mounted".equals(Environment.getExternalStorageState()) && !TextUtils.isEmpty(rrjUrl)) {

            http.download(rrjUrl, rrjDestPath, new AjaxCallBack() {
                @Override
                public void onStart() {
                    super.onStart();
                    logger.info("人人机APP开始下载");
                }
                
                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                    // Logs a percentage only for partial progress, skipping the zero call and the
                    // final call where current equals count. Example: current 512 of count 2048
                    // gives 0.25, times 100 is 25. The float cast avoids long integer division,
                    // which would give 0.
                    if (current != count && current != 0) {
                        int rate = (int) ((float) current / count * 100.0f);
                        logger.info("人人机APP下载进度： " + rate);
                    }
                }
                
                @Override
                public void onSuccess(Object t) {
                    // The raw AjaxCallBack passes the result as Object. The cast assumes the
                    // download result is a File and throws ClassCastException otherwise; the real
                    // work then moves to onDownloadComplete.
                    onDownloadComplete((File) t);
                }
                
                @Override
                public AjaxCallBack<File> progress(boolean progress, int rate) {
                    return super.progress(progress, rate);
                }
                
                // This is not a callback override, only a helper in the anonymous class. It still
                // calls super.onSuccess so the base AjaxCallBack sees the result.
                public void onDownloadComplete(File result) {
                    super.onSuccess(result);
                    rrjDone = true;
                    logger.info("人人机APP下载成功");
                    // finish() is called only once all three flags are true, which needs the
                    // Android and iOS downloads of this or an earlier tap to have succeeded.
                    // Message 4 is sent either way, so the installer is still started for the rrj
                    // file.
                    if (androidDone && iosDone && rrjDone) {
                        finish();
                    }
                    handler.sendEmptyMessage(4);
                    
                }
                
                // Clears rrjDone so a later all-done check cannot finish on an old success, then
                // reports through message 3. Any file at the rrj path is left in place.
                @Override
                public void onFailure(Throwable t, int errorCode, String errorStr) {
                    super.onFailure(t, errorCode, errorStr);
                    downloadButton.setClickable(true);
                    downloadButton.setEnabled(true);
                    rrjDone = false;
                    logger.info("人人机APP下载错误： " + errorStr);
                    hideLoading();
                    handler.sendEmptyMessage(3);
                }
            });
            
        }
        
        // The Android package is saved under the fixed name PhoneCheckSystem.apk whatever the
        // URL's file name is. The URL's file name only feeds the version code parsed below.
        if ("mounted".equals(Environment.getExternalStorageState()) && !TextUtils.isEmpty(apkUrl)) {
            http.download(apkUrl, apkDestPath, new AjaxCallBack() {
                @Override
                public void onStart() {
                    super.onStart();
                    logger.info("Android质检APP开始下载");
                }
                
                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                    if (current != count && current != 0) {
                        int rate = (int) ((float) current / count * 100.0f);
                        logger.info("Android质检APP下载进度： " + rate);
                    }
                }
                
                @Override
                public void onSuccess(Object t) {
                    onDownloadComplete((File) t);
                }
                
                @Override
                public AjaxCallBack<File> progress(boolean progress, int rate) {
                    return super.progress(progress, rate);
                }
                
                public void onDownloadComplete(File result) {
                    super.onSuccess(result);
                    androidDone = true;
                    logger.info("Android质检APP下载完成");
                    // Logs the previously stored code before the parsing below overwrites it.
                    logger.info("Config.getmAndroidVerCode() = " + AppConfig.readStringPref("ANDROID_VERCODE", null));
                    if (!TextUtils.isEmpty(apkUrl)) {
                        // Derives the version code from the URL's last path segment. Example:
                        // .../name_V123.apk gives the segment name_V123.apk, which is cut at the
                        // last dot to name_V123 and split on underscores into [name, V123].
                        // Element 1 without its first character stores 123 as ANDROID_VERCODE.
                        String versionCodeStr = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
                        int end = versionCodeStr.lastIndexOf(".");
                        String apkName = versionCodeStr.substring(0, end);
                        String[] apkStrs = apkName.split("_");
                        // Requires a dot in the segment and at least one underscore before it. A
                        // lastIndexOf result of -1 makes substring throw, and a name with no
                        // underscore has no element 1. Only the text between the first and second
                        // underscore is used.
                        String versionStr = apkStrs[1];
                        String versionCode = versionStr.substring(1);
                        AppConfig.putStringPref("ANDROID_VERCODE", versionCode);
                        logger.info(getClass().toString() + "  ANDROID_VERCODE = " + versionCode);
                    }
                    // Ends the screen only when rrj and iOS have also succeeded. Otherwise the
                    // loading indicator and disabled button stay until another callback acts.
                    if (androidDone && iosDone && rrjDone) {
                        finish();
                    }
                }
                
                @Override
                public void onFailure(Throwable t, int errorCode, String errorStr) {
                    super.onFailure(t, errorCode, errorStr);
                    logger.info("Android质检APP下载错误： " + errorStr);
                    downloadButton.setClickable(true);
                    downloadButton.setEnabled(true);
                    androidDone = false;
                    NetworkUtils.showToast(ForceUpdateNewActivity.this, "Android质检APP下载错误");
                    // On failure, clears the stored version code and deletes whatever file exists
                    // at the Android destination, so the preference and the file stay in step.
                    AppConfig.putStringPref("ANDROID_VERCODE", null);
                    File f = new File(apkDestPath);
                    if (f.exists()) {
                        f.delete();
                    }
                    hideLoading();
                }
            });
            
        }
        
        // The iOS package is only stored as PhoneCheckSystem.ipa on external storage; nothing in
        // this class opens it.
        if ("mounted".equals(Environment.getExternalStorageState()) && !TextUtils.isEmpty(ipaUrl)) {
            http.download(ipaUrl, ipaDestPath, new AjaxCallBack() {
                @Override
                public void onStart() {
                    super.onStart();
                    logger.info("iOS质检APP开始下载");
                }
                
                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                    if (current != count && current != 0) {
                        int rate = (int) ((float) current / count * 100.0f);
                        logger.info("iOS质检APP下载进度： " + rate);
                    }
                }
                
                @Override
                public void onSuccess(Object t) {
                    onDownloadComplete((File) t);
                }
                
                @Override
                public AjaxCallBack<File> progress(boolean progress, int rate) {
                    return super.progress(progress, rate);
                }
                
                public void onDownloadComplete(File result) {
                    super.onSuccess(result);
                    iosDone = true;
                    logger.info("iOS质检APP下载完成");
                    logger.info("Config.getmIosVerCode() = " + AppConfig.readStringPref("IOS_VERCODE", null));
                    
                    // Same parsing as the Android branch: name_V45.ipa leaves V45 at index 1 and
                    // stores 45 as IOS_VERCODE. It needs the same dot and underscore, and the new
                    // value is not logged.
                    if (!TextUtils.isEmpty(ipaUrl)) {
                        String versionCodeStr = ipaUrl.substring(ipaUrl.lastIndexOf("/") + 1);
                        int end = versionCodeStr.lastIndexOf(".");
                        String ipaName = versionCodeStr.substring(0, end);
                        String[] ipaStrs = ipaName.split("_");
                        String versionStr = ipaStrs[1];
                        AppConfig.putStringPref("IOS_VERCODE", versionStr.substring(1));
                    }
                    if (androidDone && iosDone && rrjDone) {
                        finish();
                    }
                }
                
                @Override
                public void onFailure(Throwable t, int errorCode, String errorStr) {
                    super.onFailure(t, errorCode, errorStr);
                    downloadButton.setClickable(true);
                    downloadButton.setEnabled(true);
                    iosDone = false;
                    logger.info("iOS质检APP下载错误： " + errorStr);
                    NetworkUtils.showToast(ForceUpdateNewActivity.this, "iOS质检APP下载错误");
                    AppConfig.putStringPref("IOS_VERCODE", null);
                    File f = new File(ipaDestPath);
                    if (f.exists()) {
                        f.delete();
                    }
                    hideLoading();
                }
            });
        }
        
    }
    
    /**
     * 下载人人机和Android的最新版本
     */
    public void downloadRrjAndroidUpdates() {
        // Like downloadAllUpdates without the iOS download, but neither success finishes the
        // activity, so the screen stays open after both succeed.
        showLoading();
        
        downloadButton.setClickable(false);
        downloadButton.setEnabled(false);
        
        http = new FinalHttp();
        final String rrjUrl = AppConfig.readStringPref("RRJ_DOWNLOAD_URL", null);
        final String rrjDestPath = Environment.getExternalStorageDirectory().getPath() + "/crowdsource_app/" + AppConfig.apkFileName;
        
        final String apkUrl = AppConfig.readStringPref("APK_DOWNLOAD_URL", null);
        final String apkDestPath = Environment.getExternalStorageDirectory().getPath() + "/crowdsource_app/PhoneCheckSystem.apk";
        
        
        
        if ("mounted".equals(Environment.getExternalStorageState()) && !TextUtils.isEmpty(rrjUrl)) {
            http.download(rrjUrl, rrjDestPath, new AjaxCallBack() {
                @Override
                public void onStart() {
                    super.onStart();
                    logger.info("人人机APP开始下载");
                }
                
                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                    if (current != count && current != 0) {
                        int rate = (int) ((float) current / count * 100.0f);
                        logger.info("人人机APP下载进度： " + rate);
                    }
                }
                
                @Override
                public void onSuccess(Object t) {
                    onDownloadComplete((File) t);
                }
                
                @Override
                public AjaxCallBack<File> progress(boolean progress, int rate) {
                    return super.progress(progress, rate);
                }
                
                public void onDownloadComplete(File result) {
                    super.onSuccess(result);
                    logger.info("人人机APP下载成功");
                    rrjDone  =true;
                    // Message 4 is sent before the joint check. The indicator is therefore hidden
                    // and the installer started as soon as rrj succeeds, even while the Android
                    // download may still be running.
                    handler.sendEmptyMessage(4);
                    if (rrjDone && androidDone) {
                        hideLoading();
                    }
                }
                
                @Override
                public void onFailure(Throwable t, int errorCode, String errorStr) {
                    super.onFailure(t, errorCode, errorStr);
                    downloadButton.setClickable(true);
                    downloadButton.setEnabled(true);
                    logger.info("人人机APP下载错误： " + errorStr);
                    hideLoading();
                    handler.sendEmptyMessage(3);
                    // rrjDone is cleared after message 3 is queued. The handler never reads the
                    // flags, so this order does not change the outcome.
                    rrjDone = false;
                }
            });
            
        }
        
        if ("mounted".equals(Environment.getExternalStorageState()) && !TextUtils.isEmpty(apkUrl)) {
            http.download(apkUrl, apkDestPath, new AjaxCallBack() {
                @Override
                public void onStart() {
                    super.onStart();
                    logger.info("Android质检APP开始下载");
                }
                
                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                    if (current != count && current != 0) {
                        int rate = (int) ((float) current / count * 100.0f);
                        logger.info("Android质检APP下载进度： " + rate);
                    }
                }
                
                @Override
                public void onSuccess(Object t) {
                    onDownloadComplete((File) t);
                }
                
                @Override
                public AjaxCallBack<File> progress(boolean progress, int rate) {
                    return super.progress(progress, rate);
                }
                
                public void onDownloadComplete(File result) {
                    super.onSuccess(result);
                    androidDone = true;
                    logger.info("Android质检APP下载完成");
                    logger.info("Config.getmAndroidVerCode() = " + AppConfig.readStringPref("ANDROID_VERCODE", null));
                    
                    if (!TextUtils.isEmpty(apkUrl)) {
                        String versionCodeStr = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
                        int end = versionCodeStr.lastIndexOf(".");
                        String apkName = versionCodeStr.substring(0, end);
                        String[] apkStrs = apkName.split("_");
                        String versionStr = apkStrs[1];
                        String versionCode = versionStr.substring(1);
                        AppConfig.putStringPref("ANDROID_VERCODE", versionCode);
                        logger.info(getClass().toString() + "  ANDROID_VERCODE = " + versionCode);
                    }
                    // Hides the indicator only once rrj has also succeeded. If Android finishes
                    // first, the indicator and the disabled button stay as they are until the rrj
                    // callback acts.
                    if (rrjDone && androidDone) {
                        hideLoading();
                    }
                }
                
                @Override
                public void onFailure(Throwable t, int errorCode, String errorStr) {
                    super.onFailure(t, errorCode, errorStr);
                    logger.info("Android质检APP下载错误： " + errorStr);
                    downloadButton.setClickable(true);
                    downloadButton.setEnabled(true);
                    androidDone = false;
                    NetworkUtils.showToast(ForceUpdateNewActivity.this, "Android质检APP下载错误");
                    AppConfig.putStringPref("ANDROID_VERCODE", null);
                    File f = new File(apkDestPath);
                    if (f.exists()) {
                        f.delete();
                    }
                    hideLoading();
                }
            });
            
        }
        
    }
    
    /**
     * 下载人人机和iOS的最新版本
     */
    public void downloadRrjIosUpdates() {
        // Pairs the rrj and iOS downloads. As in the Android pairing, no success finishes the
        // activity, and only rrj success starts the installer, through message 4.
        showLoading();
        
        downloadButton.setClickable(false);
        downloadButton.setEnabled(false);
        
        http = new FinalHttp();
        final String rrjUrl = AppConfig.readStringPref("RRJ_DOWNLOAD_URL", null);
        final String rrjDestPath = Environment.getExternalStorageDirectory().getPath() + "/crowdsource_app/" + AppConfig.apkFileName;
        
        
        final String ipaUrl = AppConfig.readStringPref("IPA_DOWNLOAD_URL", null);
        final String ipaDestPath = Environment.getExternalStorageDirectory().getPath() + "/crowdsource_app/PhoneCheckSystem.ipa";
        
        
        
        if ("mounted".equals(Environment.getExternalStorageState()) && !TextUtils.isEmpty(rrjUrl)) {
            http.download(rrjUrl, rrjDestPath, new AjaxCallBack() {
                @Override
                public void onStart() {
                    super.onStart();
                    logger.info("人人机APP开始下载");
                }
                
                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                    if (current != count && current != 0) {
                        int rate = (int) ((float) current / count * 100.0f);
                        logger.info("人人机APP下载进度： " + rate);
                    }
                }
                
                @Override
                public void onSuccess(Object t) {
                    onDownloadComplete((File) t);
                }
                
                @Override
                public AjaxCallBack<File> progress(boolean progress, int rate) {
                    return super.progress(progress, rate);
                }
                
                public void onDownloadComplete(File result) {
                    super.onSuccess(result);
                    logger.info("人人机APP下载成功");
                    rrjDone = true;
                    handler.sendEmptyMessage(4);
                    if (rrjDone && iosDone) {
                        hideLoading();
                    }
                }
                
                @Override
                public void onFailure(Throwable t, int errorCode, String errorStr) {
                    super.onFailure(t, errorCode, errorStr);
                    downloadButton.setClickable(true);
                    downloadButton.setEnabled(true);
                    logger.info("人人机APP下载错误： " + errorStr);
                    hideLoading();
                    handler.sendEmptyMessage(3);
                    rrjDone = false;
                }
            });
            
        }
        
        if ("mounted".equals(Environment.getExternalStorageState()) && !TextUtils.isEmpty(ipaUrl)) {
            http.download(ipaUrl, ipaDestPath, new AjaxCallBack() {
                @Override
                public void onStart() {
                    super.onStart();
                    logger.info("iOS质检APP开始下载");
                }
                
                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                    if (current != count && current != 0) {
                        int rate = (int) ((float) current / count * 100.0f);
                        logger.info("iOS质检APP下载进度： " + rate);
                    }
                }
                
                @Override
                public void onSuccess(Object t) {
                    onDownloadComplete((File) t);
                }
                
                @Override
                public AjaxCallBack<File> progress(boolean progress, int rate) {
                    return super.progress(progress, rate);
                }
                
                public void onDownloadComplete(File result) {
                    super.onSuccess(result);
                    iosDone = true;
                    logger.info("iOS质检APP下载完成");
                    logger.info("Config.getmIosVerCode() = " + AppConfig.readStringPref("IOS_VERCODE", null));
                    
                    if (!TextUtils.isEmpty(ipaUrl)) {
                        String versionCodeStr = ipaUrl.substring(ipaUrl.lastIndexOf("/") + 1);
                        int end = versionCodeStr.lastIndexOf(".");
                        String ipaName = versionCodeStr.substring(0, end);
                        String[] ipaStrs = ipaName.split("_");
                        String versionStr = ipaStrs[1];
                        AppConfig.putStringPref("IOS_VERCODE", versionStr.substring(1));
                    }
                    // If iOS completes first, this check fails and the indicator stays until the
                    // rrj callback runs. If rrj completed first, message 4 has already hidden it
                    // and this call repeats that.
                    if (rrjDone && iosDone) {
                        hideLoading();
                    }
                }
                
                @Override
                public void onFailure(Throwable t, int errorCode, String errorStr) {
                    super.onFailure(t, errorCode, errorStr);
                    iosDone = false;
                    downloadButton.setClickable(true);
                    downloadButton.setEnabled(true);
                    logger.info("iOS质检APP下载错误： " + errorStr);
                    NetworkUtils.showToast(ForceUpdateNewActivity.this, "iOS质检APP下载错误");
                    AppConfig.putStringPref("IOS_VERCODE", null);
                    File f = new File(ipaDestPath);
                    if (f.exists()) {
                        f.delete();
                    }
                    hideLoading();
                }
            });
            
        }
        
    }
    
    /**
     * 下载人人机的最新版本
     */
    public void downloadRrjUpdate() {
        // Single rrj download that touches none of the completion flags. Both outcomes are handled
        // entirely through the handler messages.
        showLoading();
        
        downloadButton.setClickable(false);
        downloadButton.setEnabled(false);
        
        
        http = new FinalHttp();
        final String rrjUrl = AppConfig.readStringPref("RRJ_DOWNLOAD_URL", null);
        final String rrjDestPath = Environment.getExternalStorageDirectory().getPath() + "/crowdsource_app/" + AppConfig.apkFileName;
        
        if ("mounted".equals(Environment.getExternalStorageState()) && !TextUtils.isEmpty(rrjUrl)) {
            http.download(rrjUrl, rrjDestPath, new AjaxCallBack() {
                @Override
                public void onStart() {
                    super.onStart();
                    logger.info("人人机APP开始下载");
                }
                
                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                    if (current != count && current != 0) {
                        int rate = (int) ((float) current / count * 100.0f);
                        logger.info("人人机APP下载进度： " + rate);
                    }
                }
                
                @Override
                public void onSuccess(Object t) {
                    onDownloadComplete((File) t);
                }
                
                @Override
                public AjaxCallBack<File> progress(boolean progress, int rate) {
                    return super.progress(progress, rate);
                }
                
                // There is no finish() here, so this screen stays open after the installer intent
                // is sent.
                public void onDownloadComplete(File result) {
                    super.onSuccess(result);
                    logger.info("人人机APP下载成功");
                    handler.sendEmptyMessage(4);
                }
                
                @Override
                public void onFailure(Throwable t, int errorCode, String errorStr) {
                    super.onFailure(t, errorCode, errorStr);
                    downloadButton.setClickable(true);
                    downloadButton.setEnabled(true);
                    logger.info("人人机APP下载错误： " + errorStr);
                    hideLoading();
                    handler.sendEmptyMessage(3);
                }
            });
        }
        
    }
    
    /**
     * 下载iOS最新版本
     */
    public void downloadIosUpdate() {
        // Single iOS download that ignores the completion flags; success closes the screen
        // directly.
        showLoading();
        
        downloadButton.setClickable(false);
        downloadButton.setEnabled(false);
        
        final String ipaUrl = AppConfig.readStringPref("IPA_DOWNLOAD_URL", null);
        http = new FinalHttp();
        final String ipaDestPath = Environment.getExternalStorageDirectory().getPath() + "/crowdsource_app/PhoneCheckSystem.ipa";
        
        
        if ("mounted".equals(Environment.getExternalStorageState()) && !TextUtils.isEmpty(ipaUrl)) {
            http.download(ipaUrl, ipaDestPath, new AjaxCallBack() {
                @Override
                public void onStart() {
                    super.onStart();
                    logger.info("iOS质检APP开始下载");
                }
                
                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                    if (current != count && current != 0) {
                        int rate = (int) ((float) current / count * 100.0f);
                        logger.info("iOS质检APP下载进度： " + rate);
                    }
                }
                
                @Override
                public void onSuccess(Object t) {
                    onDownloadComplete((File) t);
                }
                
                @Override
                public AjaxCallBack<File> progress(boolean progress, int rate) {
                    return super.progress(progress, rate);
                }
                
                public void onDownloadComplete(File result) {
                    super.onSuccess(result);
                    logger.info("iOS质检APP下载完成");
                    logger.info("Config.getmIosVerCode() = " + AppConfig.readStringPref("IOS_VERCODE", null));
                    
                    if (!TextUtils.isEmpty(ipaUrl)) {
                        String versionCodeStr = ipaUrl.substring(ipaUrl.lastIndexOf("/") + 1);
                        int end = versionCodeStr.lastIndexOf(".");
                        String ipaName = versionCodeStr.substring(0, end);
                        String[] ipaStrs = ipaName.split("_");
                        String versionStr = ipaStrs[1];
                        AppConfig.putStringPref("IOS_VERCODE", versionStr.substring(1));
                    }
                    // Calls finish unconditionally once the version code is stored. There is no
                    // install step for the .ipa file.
                    finish();
                }
                
                @Override
                public void onFailure(Throwable t, int errorCode, String errorStr) {
                    super.onFailure(t, errorCode, errorStr);
                    downloadButton.setClickable(true);
                    downloadButton.setEnabled(true);
                    logger.info("iOS质检APP下载错误： " + errorStr);
                    NetworkUtils.showToast(ForceUpdateNewActivity.this, "iOS质检APP下载错误");
                    AppConfig.putStringPref("IOS_VERCODE", null);
                    File f = new File(ipaDestPath);
                    if (f.exists()) {
                        f.delete();
                    }
                    hideLoading();
                }
            });
        }
        
    }
    
    /**
     * 下载Android最新版本
     */
    public void downloadAndroidUpdate() {
        // Single Android download. It does not call installApk, which only looks at the rrj file,
        // and instead finishes on success.
        showLoading();
        
        downloadButton.setClickable(false);
        downloadButton.setEnabled(false);
        
        http = new FinalHttp();
        final String apkUrl = AppConfig.readStringPref("APK_DOWNLOAD_URL", null);
        final String apkDestPath = Environment.getExternalStorageDirectory().getPath() + "/crowdsource_app/PhoneCheckSystem.apk";
        
        if ("mounted".equals(Environment.getExternalStorageState()) && !TextUtils.isEmpty(apkUrl)) {
            
            http.download(apkUrl, apkDestPath, new AjaxCallBack() {
                @Override
                public void onStart() {
                    super.onStart();
                    logger.info("Android质检APP开始下载");
                }
                
                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                    if (current != count && current != 0) {
                        int rate = (int) ((float) current / count * 100.0f);
                        logger.info("Android质检APP下载进度： " + rate);
                    }
                }
                
                @Override
                public void onSuccess(Object t) {
                    onDownloadComplete((File) t);
                }
                
                @Override
                public AjaxCallBack<File> progress(boolean progress, int rate) {
                    return super.progress(progress, rate);
                }
                
                public void onDownloadComplete(File result) {
                    super.onSuccess(result);
                    logger.info("Android质检APP下载完成");
                    logger.info("Config.getmAndroidVerCode() = " + AppConfig.readStringPref("ANDROID_VERCODE", null));
                    if (!TextUtils.isEmpty(apkUrl)) {
                        String versionCodeStr = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
                        int end = versionCodeStr.lastIndexOf(".");
                        String apkName = versionCodeStr.substring(0, end);
                        String[] apkStrs = apkName.split("_");
                        String versionStr = apkStrs[1];
                        String versionCode = versionStr.substring(1);
                        AppConfig.putStringPref("ANDROID_VERCODE", versionCode);
                        logger.info(getClass().toString() + "  ANDROID_VERCODE = " + versionCode);
                    }
                    // finish runs after the preference write, so ANDROID_VERCODE is saved before
                    // the screen closes.
                    finish();
                }
                
                @Override
                public void onFailure(Throwable t, int errorCode, String errorStr) {
                    super.onFailure(t, errorCode, errorStr);
                    logger.info("Android质检APP下载错误： " + errorStr);
                    downloadButton.setClickable(true);
                    downloadButton.setEnabled(true);
                    NetworkUtils.showToast(ForceUpdateNewActivity.this, "Android质检APP下载错误");
                    // The button is enabled again so the user can retry the same mode. Because the
                    // preference was reset, the retry starts with no stored code.
                    AppConfig.putStringPref("ANDROID_VERCODE", null);
                    File f = new File(apkDestPath);
                    if (f.exists()) {
                        f.delete();
                    }
                    hideLoading();
                }
            });
        }
        
    }
    
    /**
     * 下载 iOS 和 Android 的最新版本
     */
    public void downloadAndroidAndIosUpdates() {
        // Downloads the Android and iOS packages together. The activity finishes only when both
        // flags are true, and each success handler checks the pair from its own side.
        showLoading();
        
        downloadButton.setClickable(false);
        downloadButton.setEnabled(false);
        
        http = new FinalHttp();
        final String apkUrl = AppConfig.readStringPref("APK_DOWNLOAD_URL", null);
        final String apkDestPath = Environment.getExternalStorageDirectory().getPath() + "/crowdsource_app/PhoneCheckSystem.apk";
        
        
        final String ipaUrl = AppConfig.readStringPref("IPA_DOWNLOAD_URL", null);
        
        final String ipaDestPath = Environment.getExternalStorageDirectory().getPath() + "/crowdsource_app/PhoneCheckSystem.ipa";
        
        
        if ("mounted".equals(Environment.getExternalStorageState()) && !TextUtils.isEmpty(apkUrl)) {
            http.download(apkUrl, apkDestPath, new AjaxCallBack() {
                @Override
                public void onStart() {
                    super.onStart();
                    logger.info("Android质检APP开始下载");
                }
                
                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                    if (current != count && current != 0) {
                        int rate = (int) ((float) current / count * 100.0f);
                        logger.info("Android质检APP下载进度： " + rate);
                    }
                }
                
                @Override
                public void onSuccess(Object t) {
                    onDownloadComplete((File) t);
                }
                
                @Override
                public AjaxCallBack<File> progress(boolean progress, int rate) {
                    return super.progress(progress, rate);
                }
                
                public void onDownloadComplete(File result) {
                    super.onSuccess(result);
                    androidDone = true;
                    logger.info("Android质检APP下载完成");
                    logger.info("Config.getmAndroidVerCode() = " + AppConfig.readStringPref("ANDROID_VERCODE", null));
                    if (!TextUtils.isEmpty(apkUrl)) {
                        String versionCodeStr = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
                        int end = versionCodeStr.lastIndexOf(".");
                        String apkName = versionCodeStr.substring(0, end);
                        String[] apkStrs = apkName.split("_");
                        String versionStr = apkStrs[1];
                        String versionCode = versionStr.substring(1);
                        AppConfig.putStringPref("ANDROID_VERCODE", versionCode);
                        logger.info(getClass().toString() + "  ANDROID_VERCODE = " + versionCode);
                    }
                    if (iosDone && androidDone) {
                        finish();
                    }
                }
                
                @Override
                public void onFailure(Throwable t, int errorCode, String errorStr) {
                    super.onFailure(t, errorCode, errorStr);
                    logger.info("Android质检APP下载错误： " + errorStr);
                    downloadButton.setClickable(true);
                    downloadButton.setEnabled(true);
                    androidDone = false;
                    NetworkUtils.showToast(ForceUpdateNewActivity.this, "Android质检APP下载错误");
                    AppConfig.putStringPref("ANDROID_VERCODE", null);
                    File f = new File(apkDestPath);
                    if (f.exists()) {
                        f.delete();
                    }
                    hideLoading();
                }
            });
            
            
        }
        if ("mounted".equals(Environment.getExternalStorageState()) && !TextUtils.isEmpty(ipaUrl)) {
            http.download(ipaUrl, ipaDestPath, new AjaxCallBack() {
                @Override
                public void onStart() {
                    super.onStart();
                    logger.info("iOS质检APP开始下载");
                }
                
                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                    if (current != count && current != 0) {
                        int rate = (int) ((float) current / count * 100.0f);
                        logger.info("iOS质检APP下载进度： " + rate);
                    }
                }
                
                @Override
                public void onSuccess(Object t) {
                    onDownloadComplete((File) t);
                }
                
                @Override
                public AjaxCallBack<File> progress(boolean progress, int rate) {
                    return super.progress(progress, rate);
                }
                
                public void onDownloadComplete(File result) {
                    super.onSuccess(result);
                    logger.info("iOS质检APP下载完成");
                    logger.info("Config.getmIosVerCode() = " + AppConfig.readStringPref("IOS_VERCODE", null));
                    // iosDone is set before the parsing, so an exception thrown by the parsing
                    // still leaves the flag true.
                    iosDone = true;
                    if (!TextUtils.isEmpty(ipaUrl)) {
                        String versionCodeStr = ipaUrl.substring(ipaUrl.lastIndexOf("/") + 1);
                        int end = versionCodeStr.lastIndexOf(".");
                        String ipaName = versionCodeStr.substring(0, end);
                        String[] ipaStrs = ipaName.split("_");
                        String versionStr = ipaStrs[1];
                        AppConfig.putStringPref("IOS_VERCODE", versionStr.substring(1));
                    }
                    // Either callback may finish second, so both test the pair. A failure in
                    // between sets its flag false and blocks finishing until that download
                    // succeeds on a later tap.
                    if (androidDone && iosDone) {
                        finish();
                    }
                }
                
                @Override
                public void onFailure(Throwable t, int errorCode, String errorStr) {
                    super.onFailure(t, errorCode, errorStr);
                    iosDone = false;
                    downloadButton.setClickable(true);
                    downloadButton.setEnabled(true);
                    logger.info("iOS质检APP下载错误： " + errorStr);
                    NetworkUtils.showToast(ForceUpdateNewActivity.this, "iOS质检APP下载错误");
                    AppConfig.putStringPref("IOS_VERCODE", null);
                    File f = new File(ipaDestPath);
                    if (f.exists()) {
                        f.delete();
                    }
                    hideLoading();
                }
            });
        }
        
    }
    
    /**
     * Only delegates to the superclass default.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    @Override
    public void onClick(View v) {
        // Only the download button is handled. The mode chosen at launch picks which download
        // method runs, and the tip text is reset first.
        int clikedId = v.getId();
        switch (clikedId) {
            case R.id.download_update_tv:
                // setText("") followed by setText of the string resource leaves only the resource
                // text. The order of modes matches the chain in onCreate.
                if (fromType != null && fromType.equals("rrjUpdate")) {
                    updateTipView.setText("");
                    updateTipView.setText(getString(R.string.update07));
                    downloadRrjUpdate();
                } else if (fromType != null && fromType.equals("androidUpdate")) {
                    updateTipView.setText("");
                    updateTipView.setText(getString(R.string.update01));
                    downloadAndroidUpdate();
                } else if (fromType != null && fromType.equals("iosUpdate")) {
                    updateTipView.setText("");
                    updateTipView.setText(getString(R.string.update02));
                    downloadIosUpdate();
                } else if (fromType != null && fromType.equals("androidIosUpdate")) {
                    updateTipView.setText("");
                    updateTipView.setText(getString(R.string.update03));
                    downloadAndroidAndIosUpdates();
                } else if (fromType != null && fromType.equals("rrjIosUpdate")) {
                    updateTipView.setText("");
                    updateTipView.setText(getString(R.string.update05));
                    downloadRrjIosUpdates();
                } else if (fromType != null && fromType.equals("rrjAndroidUpdate")) {
                    updateTipView.setText("");
                    updateTipView.setText(getString(R.string.update04));
                    downloadRrjAndroidUpdates();
                } else if (fromType != null && fromType.equals("allUpdate")) {
                    updateTipView.setText("");
                    updateTipView.setText(getString(R.string.update06));
                    downloadAllUpdates();
                }
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Comes after requestWindowFeature just above, because window features must be requested
        // before content is added.
        this.setContentView(R.layout.activity_force_update);
            // Touches outside the window do not finish the activity, which matters when it is
            // shown with a dialog theme.
            setFinishOnTouchOutside(false);
        // Registered in the application's activity list and removed again in onDestroy.
        GlobalApplication.getActivities().add(this);
        
        updateTipView = (TextView) findViewById(R.id.update_02);
        updateHintView = (TextView) findViewById(R.id.update_01);
        versionInfoView = (TextView) findViewById(R.id.version_info_txt_id);
        
        // Builds the line 当前版本V<versionName>, then a comma and the download_update_tip string.
        // Example: version name 2.1 gives 当前版本V2.1 followed by the tip.
        StringBuilder sb = new StringBuilder();
        sb.append("当前版本V").append(AppConfig.getAppVersionName(this)) //
        .append(",").append(getString(R.string.download_update_tip).toString());
        versionInfoView.setText(sb.toString());
        
        downloadButton = (TextView) findViewById(R.id.download_update_tv);
        downloadButton.setOnClickListener(this);
        
        Intent intent = getIntent();
        // If the intent is null, fromType and readmeStr keep their null defaults, so the chain
        // below takes no branch.
        if (intent != null) {
            fromType = intent.getStringExtra("FROM");
            // The extra key is spelled reademeStr, and callers must use that exact key.
            readmeStr = intent.getStringExtra("reademeStr");
            updateHintView.setText("最新版本为您更新");
            logger.info("onCreate mFromStr = " + fromType);
        }
        
        // 根据初始化的标志来判断初始化内容
        if (fromType != null && fromType.equals("rrjUpdate")) {
            // Picks the starting tip text for each mode. The readme text is used only when no mode
            // matched, so a known mode hides any readme passed with it.
            updateTipView.setText("");
            updateTipView.setText(getString(R.string.update07));
        } else if (fromType != null && fromType.equals("androidUpdate")) {
            updateTipView.setText("");
            updateTipView.setText(getString(R.string.update01));
        } else if (fromType != null && fromType.equals("iosUpdate")) {
            updateTipView.setText("");
            updateTipView.setText(getString(R.string.update02));
        } else if (fromType != null && fromType.equals("androidIosUpdate")) {
            updateTipView.setText("");
            updateTipView.setText(getString(R.string.update03));
        } else if (fromType != null && fromType.equals("rrjIosUpdate")) {
            updateTipView.setText("");
            updateTipView.setText(getString(R.string.update05));
        } else if (fromType != null && fromType.equals("rrjAndroidUpdate")) {
            updateTipView.setText("");
            updateTipView.setText(getString(R.string.update04));
        } else if (fromType != null && fromType.equals("allUpdate")) {
            updateTipView.setText("");
            updateTipView.setText(getString(R.string.update06));
        } else if (readmeStr != null) {
            // Html.fromHtml turns the HTML markup into styled text for the TextView.
            updateTipView.setText(Html.fromHtml(readmeStr));
        }
        logger.info("reademeStr = " + readmeStr);
    }
    
    @Override
    public void onDestroy() {
        // Unregisters from the activity list and also calls hideLoading, matching the showLoading
        // calls in the download methods.
        super.onDestroy();
        GlobalApplication.getActivities().remove(this);
        this.hideLoading();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key this returns false without calling super. Activity's default handling,
        // which tracks the press so that onBackPressed runs on release, is therefore never
        // started.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
}
