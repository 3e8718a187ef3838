/*
 * The app's application class as its host runs it. Robolectric ends every run by calling
 * Application.onTerminate, which a device never calls; GlobalApplication.onTerminate ends the
 * process with System.exit, which would end the host's JVM too. This subclass skips only that
 * host call: the app's own call (MainNewActivity's second back press) still goes through.
 * Robolectric's media player plays only sources it has been told about; the host tells it that
 * every source (the scanner's beep) is a short sound. It also puts the device's media provider in
 * place (MediaStoreHost), which the host lacks, and mounts external storage, which the host leaves
 * removed and a device has mounted (the update downloads are saved there).
 */
package qualador.standin;

import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import qualador.crowdsource.activity.GlobalApplication;

public class HostApplication extends GlobalApplication {
	@Override
	public void onCreate() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		super.onCreate();
		Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
	}

	@Override
	public void onTerminate() {
		for (StackTraceElement frame : new Throwable().getStackTrace()) {
			if (frame.getMethodName().equals("tearDownApplication")) {
				return;
			}
		}
		super.onTerminate();
	}
}
