/*
 * Shows an update screen that can't be dismissed, and downloads one of four targets chosen by the
 * FROM intent extra: the app's own package, the Android package, the iOS package, or both of the
 * latter. onCreate reads the extras and sets the labels. A click on the download button calls the
 * matching download method. That method shows loading, disables the button, and gives a new
 * FinalHttp client a URL from AppConfig preferences and a save path under crowdsource_app on
 * external storage. The callback classes report back through the package-private downloadButton,
 * handler and the two downloaded flags, and they either finish the activity or restore the button.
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
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.io.File;

import net.tsz.afinal.FinalHttp;

public class ForceUpdateActivity extends BaseActivity implements View.OnClickListener {
    private String fromType = null;
    private TextView update02Text = null;
    private TextView latestVersionText = null;
    private TextView versionInfoText = null;

    /**
     * These two flags are shared with the two OfBoth callbacks, and the activity finishes once
     * both are true.
     */
    boolean androidDownloaded = false;
    boolean iosDownloaded = false;
    private String readme = null;
    TextView downloadButton;

    private FinalHttp httpClient;
    private String latestVersion = null;

    /**
     * The handler is created with the activity, so its messages are handled on the thread that
     * built the activity. The download callbacks post codes 3 and 4 here.
     */
    Handler handler = new Handler(new DownloadResultCallback(this));

    /**
     * 安装APK
     */
    final void installApk() {
        // This is the same path that downloadCrowdSourceUpdate saves to, so this installs that
        // download. If the file is absent, only a toast is shown.
        File failpath = new File(Environment.getExternalStorageDirectory().getPath() + "/crowdsource_app/", AppConfig.apkFileName);
        if (!failpath.exists()) {
            NetworkUtils.showToast(ForceUpdateActivity.this, "请重新下载!");
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Hands the file, as a file: URI with the APK MIME type, to whichever app handles that
            // type.
            intent.setDataAndType(Uri.parse("file://" + failpath.toString()), "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.download_update_tv:
            // At most one of the four checks can match, since fromType equals at most one value.
            // Any other value, including null, makes the click do nothing.
            if (fromType != null && fromType.equals("CrowdSourceUpdate"))
                downloadCrowdSourceUpdate();

            if (fromType != null && fromType.equals("AndroidUpdate")) {
                downloadAndroidApk();
                update02Text.setText("");
                update02Text.setText(getString(R.string.update01));
            }
            if (fromType != null && fromType.equals("iOSUpdate")) {
                downloadIosIpa();
                update02Text.setText("");
                update02Text.setText(getString(R.string.update02));

            }
            if (fromType != null && fromType.equals("AllUpdate")) {
                downloadAll();
                update02Text.setText("");
                update02Text.setText(getString(R.string.update03));

            }
            break;
        default:
            break;
        }
    }

    public void downloadCrowdSourceUpdate() {
        showLoading();
        downloadButton.setClickable(false);
        downloadButton.setEnabled(false);

        // A new client is made on each click, and the field keeps only the latest one.
        httpClient = new FinalHttp();

        String url = AppConfig.readStringPref("DOWNLOAD_URL", null);
        final String savePath = Environment.getExternalStorageDirectory().getPath() + "/crowdsource_app/" + AppConfig.apkFileName;

        // Both conditions are needed: without mounted storage there is nowhere to save, and with
        // an empty or missing URL there is nothing to fetch.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && !TextUtils.isEmpty(url)) {
            httpClient.download(url, savePath, new AppUpdateDownloadCallback(this));
        } else {
            // As a failed download: message 3 hides loading and enables the button again.
            handler.sendEmptyMessage(3);
        }
    }

    public void downloadAndroidApk() {
        showLoading();

        downloadButton.setClickable(false);
        downloadButton.setEnabled(false);

        httpClient = new FinalHttp();
        final String url = AppConfig.readStringPref("APK_DOWNLOAD_URL", null);
        // This file name is fixed, unlike the app update, which uses AppConfig.apkFileName. The
        // failure callback deletes this same file.
        final String savePath = Environment.getExternalStorageDirectory().getPath() + "/crowdsource_app/"
                + "PhoneCheckSystem.apk";

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && !TextUtils.isEmpty(url)) {
            httpClient.download(url, savePath, new AndroidApkDownloadCallback(this, savePath, url));
        } else {
            // As a failed download: message 3 hides loading and enables the button again.
            handler.sendEmptyMessage(3);
        }

    }

    public void downloadIosIpa() {
        showLoading();

        downloadButton.setClickable(false);
        downloadButton.setEnabled(false);

        final String url = AppConfig.readStringPref("IPA_DOWNLOAD_URL", null);

        httpClient = new FinalHttp();

        final String savePath = Environment.getExternalStorageDirectory().getPath() + "/crowdsource_app/"
                + "PhoneCheckSystem.ipa";

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && !TextUtils.isEmpty(url)) {
            httpClient.download(url, savePath, new IosIpaDownloadCallback(this, savePath, url));
        } else {
            // As a failed download: message 3 hides loading and enables the button again.
            handler.sendEmptyMessage(3);
        }

    }

    public void downloadAll() {
        showLoading();
        downloadButton.setClickable(false);
        downloadButton.setEnabled(false);

        httpClient = new FinalHttp();

        // An empty URL marks that platform as already done, so the other download alone can finish
        // the activity.
        final String androidUrl = AppConfig.readStringPref("APK_DOWNLOAD_URL", null);
        final String androidSavePath = Environment.getExternalStorageDirectory().getPath() + "/crowdsource_app/"
                + "PhoneCheckSystem.apk";

        final String iosUrl = AppConfig.readStringPref("IPA_DOWNLOAD_URL", null);
        final String iosSavePath = Environment.getExternalStorageDirectory().getPath() + "/crowdsource_app/"
                + "PhoneCheckSystem.ipa";

        // Both downloads use one client and run at the same time, so their callbacks may arrive in
        // either order.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (!TextUtils.isEmpty(androidUrl))
                httpClient.download(androidUrl, androidSavePath,
                        new AndroidApkOfBothDownloadCallback(this, androidSavePath, androidUrl));
            else
                androidDownloaded = true;
        }

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (!TextUtils.isEmpty(iosUrl))
                httpClient.download(iosUrl, iosSavePath, new IosIpaOfBothDownloadCallback(this, iosSavePath, iosUrl));
            else
                iosDownloaded = true;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_force_update);
        // Together with onKeyDown below, this keeps the screen from being dismissed by a touch
        // outside it.
        this.setFinishOnTouchOutside(false);
        // Adds this activity to the application's list so GlobalApplication.onTerminate can finish
        // it. onDestroy removes it again.
        GlobalApplication.getActivities().add(this);

        update02Text = (TextView) findViewById(R.id.update_02);
        latestVersionText = (TextView) findViewById(R.id.update_01);

        versionInfoText = (TextView) findViewById(R.id.version_info_txt_id);
        String versionInfostr = "当前版本V" + AppConfig.getAppVersionName(this) + ","
                + getString(R.string.download_update_tip).toString();
        versionInfoText.setText(versionInfostr);

        downloadButton = (TextView) findViewById(R.id.download_update_tv);
        downloadButton.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            fromType = intent.getStringExtra("FROM");
            // The extra key is spelled reademeStr, and senders must use that exact key.
            readme = intent.getStringExtra("reademeStr");
            latestVersion = intent.getStringExtra("latestVersion");
            // If there is no latestVersion extra, the version line is hidden entirely.
            if (latestVersion != null) {
                latestVersionText.setText("V" + latestVersion + "版本为您更新");
            } else {
                latestVersionText.setVisibility(View.GONE);
            }
            logger.debug("onCreate mFromStr = " + fromType);

        }

        if (fromType != null && fromType.equals("AndroidUpdate")) {
            update02Text.setText("");
            update02Text.setText(getString(R.string.update01));
        } else if (fromType != null && fromType.equals("iOSUpdate")) {
            update02Text.setText("");
            update02Text.setText(getString(R.string.update02));
        } else if (fromType != null && fromType.equals("AllUpdate")) {
            update02Text.setText("");
            update02Text.setText(getString(R.string.update03));
        } else {
            // The readme is shown, parsed as HTML, only for the app's own update or for a FROM
            // value that matches none of the three cases above.
            if (readme != null)
                update02Text.setText(Html.fromHtml(readme));
        }
        logger.debug("reademeStr = " + readme);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GlobalApplication.getActivities().remove(this);
        // Hides any loading indicator still showing, so an unfinished download's indicator does
        // not outlive the screen.
        hideLoading();
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Back presses return false without reaching super.onKeyDown, so the default back handling
        // there never runs. All other keys go to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
