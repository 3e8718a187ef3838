/*
 * The app's application class as its host runs it. Robolectric ends every run by calling
 * Application.onTerminate, which a device never calls; GlobalApplication.onTerminate ends the
 * process with System.exit, which would end the host's JVM too. This subclass skips only that
 * host call: the app's own call (MainNewActivity's second back press) still goes through. It also
 * puts the device's media provider in place (MediaStoreHost), which the host lacks.
 */
package qualador.standin;

import android.provider.MediaStore;

import org.robolectric.Robolectric;

import qualador.crowdsource.activity.GlobalApplication;

public class HostApplication extends GlobalApplication {
	@Override
	public void onCreate() {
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
