/*
 * Checks the update prompt that home opens when newer versions exist; the FROM extra names what is
 * newer. Downloading saves files under crowdsource_app on external storage and records the
 * inspection-app versions in preferences, after which a new login opens no prompt. A newer version
 * of this app is offered for install through a package-archive view intent. A failed download
 * shows a toast for each file, records nothing and leaves the button usable for a retry.
 * ForceUpdateActivity, the older prompt, downloads what its FROM extra names.
 */
package qualador.crowdsource.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.ForceUpdateActivity;
import qualador.crowdsource.activity.ForceUpdateNewActivity;
import qualador.crowdsource.activity.usercenter.MainNewActivity;
import qualador.crowdsource.util.AppConfig;
import qualador.standin.StandInServer;

public class UpdateTest extends HomeTestBase {

	/** The home screen's update prompt, set up. */
	private ForceUpdateNewActivity prompt(MainNewActivity home, String from) {
		waitUntil("update prompt", () -> shadowOf(home).peekNextStartedActivity() != null);
		Intent intent = shadowOf(home).peekNextStartedActivity();
		assertEquals(from, intent.getStringExtra("FROM"));
		ForceUpdateNewActivity prompt = next(home, ForceUpdateNewActivity.class);
		assertEquals("当前版本V1.0,请下载更新", text(prompt, R.id.version_info_txt_id));
		return prompt;
	}

	private String saved(String name) throws Exception {
		// Downloads land in crowdsource_app under external storage; the contents are read as UTF-8
		// text.
		File f = new File(Environment.getExternalStorageDirectory(), "crowdsource_app/" + name);
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void newerInspectionAppsAreDownloadedAndRecordedThenNothingOpens() throws Exception {
		ForceUpdateNewActivity prompt = prompt(home("huaqiang", "hq123456"), "androidIosUpdate");
		assertEquals("安卓和iOS检测程序有新版本，需要更新", text(prompt, R.id.update_02));
		tap(prompt, R.id.download_update_tv);
		waitUntil("downloads", prompt::isFinishing);
		assertTrue(saved("PhoneCheckSystem.apk").contains("version 2.3.1"));
		assertTrue(saved("PhoneCheckSystem.ipa").contains("version 1.8.0"));
		// Recording the downloaded versions is what stops the next login from prompting again.
		assertEquals("2.3.1", AppConfig.readStringPref("ANDROID_VERCODE", null));
		assertEquals("1.8.0", AppConfig.readStringPref("IOS_VERCODE", null));
		MainNewActivity home = home("huaqiang", "hq123456");
		// Nothing can be waited for when checking that no prompt opens, so home is idled for a
		// fixed 2 seconds.
		long end = System.currentTimeMillis() + 2000;
		while (System.currentTimeMillis() < end) {
			idle();
		}
		assertNull(shadowOf(home).peekNextStartedActivity());
	}

	@Test
	public void newerVersionOfThisAppIsDownloadedAndOfferedForInstall() throws Exception {
		// App 20 at 1.1 is newer than the running 1.0, so FROM becomes allUpdate instead of
		// androidIosUpdate.
		server.setAppVersion(20, "1.1");
		ForceUpdateNewActivity prompt = prompt(home("zhangsan", "zs123456"), "allUpdate");
		assertEquals("人人机APP、安卓和iOS检测程序有新版本，需要更新", text(prompt, R.id.update_02));
		tap(prompt, R.id.download_update_tv);
		// Install is offered once this app's file is saved, while the prompt finishes only after
		// every download.
		waitUntil("install offered", () -> shadowOf(prompt).peekNextStartedActivity() != null);
		Intent install = shadowOf(prompt).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("/crowdsource_app/RenRenJiApp.apk"));
		assertTrue(saved("RenRenJiApp.apk").contains("app 20 version 1.1"));
		waitUntil("all downloads", prompt::isFinishing);
	}

	@Test
	public void failedDownloadSaysSoAndCanBeRetried() throws Exception {
		ForceUpdateNewActivity prompt = prompt(home("huaqiang", "hq123456"), "androidIosUpdate");
		// With the server stopped, both inspection-app downloads fail.
		server.stop();
		tap(prompt, R.id.download_update_tv);
		waitUntil("errors", () -> ShadowToast.showedToast("Android质检APP下载错误") && ShadowToast.showedToast("iOS质检APP下载错误"));
		// No version is recorded when its download fails.
		assertNull(AppConfig.readStringPref("ANDROID_VERCODE", null));
		assertTrue(prompt.findViewById(R.id.download_update_tv).isEnabled());
		assertFalse(prompt.isFinishing());
		// A new server replaces the stopped one and is started as a proxy, so the retry can
		// succeed.
		server = new StandInServer();
		server.startAsProxy();
		tap(prompt, R.id.download_update_tv);
		waitUntil("downloads", prompt::isFinishing);
	}

	@Test
	public void olderUpdatePromptDownloadsWhatItIsStartedFor() throws Exception {
		server.setAppVersion(20, "1.1");
		// The home prompt is opened first, so it is out of the way before the older screen is
		// built.
		prompt(home("huaqiang", "hq123456"), "allUpdate");
		// Nothing in the app starts this screen; it is started here as the home screen starts the new one.
		Intent all = new Intent(Intent.ACTION_MAIN).putExtra("FROM", "AllUpdate").putExtra("latestVersion", "2.3.1");
		// FROM "AllUpdate" with latestVersion 2.3.1 makes this screen download both inspection
		// apps.
		ForceUpdateActivity prompt = Robolectric.buildActivity(ForceUpdateActivity.class, all).setup().get();
		assertEquals("V2.3.1版本为您更新", text(prompt, R.id.update_01));
		assertEquals("安卓和iOS检测程序有新版本，需要更新", text(prompt, R.id.update_02));
		tap(prompt, R.id.download_update_tv);
		waitUntil("downloads", prompt::isFinishing);
		assertEquals("2.3.1", AppConfig.readStringPref("ANDROID_VERCODE", null));
		assertEquals("1.8.0", AppConfig.readStringPref("IOS_VERCODE", null));
		// Its own-app download reads DOWNLOAD_URL, which its starter would have stored.
		AppConfig.putStringPref("DOWNLOAD_URL", AppConfig.readStringPref("RRJ_DOWNLOAD_URL", null));
		// FROM "CrowdSourceUpdate" downloads this app only and then offers it for install.
		ForceUpdateActivity own = Robolectric.buildActivity(ForceUpdateActivity.class,
				new Intent(Intent.ACTION_MAIN).putExtra("FROM", "CrowdSourceUpdate")).setup().get();
		tap(own, R.id.download_update_tv);
		waitUntil("install offered", () -> shadowOf(own).peekNextStartedActivity() != null);
		assertEquals("application/vnd.android.package-archive", shadowOf(own).getNextStartedActivity().getType());
	}
}
