package qualador.crowdsource.usercenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;



import qualador.crowdsource.AppTestBase;
import qualador.crowdsource.R;
import qualador.crowdsource.activity.ForceUpdateNewActivity;
import qualador.crowdsource.activity.LoginActivity;
import qualador.crowdsource.activity.usercenter.MainNewActivity;

/** Logs in from the launcher and reaches the home screen. */
abstract class HomeTestBase extends AppTestBase {

	protected MainNewActivity home(String user, String password) {
		LoginActivity login = launch();
		logIn(login, user, password);
		// The login reply arrives later. Peeking leaves the intent for next().
		waitUntil("home screen", () -> shadowOf(login).peekNextStartedActivity() != null);
		return next(login, MainNewActivity.class);
	}

	/** The home screen once the inspection-app update it asks for (the data has newer ones) has opened. */
	protected MainNewActivity homeAfterUpdatePrompt(String user, String password) {
		return afterUpdatePrompt(home(user, password));
	}

	/** Takes the update prompt that the home screen opens first, so that no later step meets it. */
	protected MainNewActivity afterUpdatePrompt(MainNewActivity home) {
		// The update prompt is the first screen that home starts.
		waitUntil("update prompt", () -> shadowOf(home).peekNextStartedActivity() != null);
		assertEquals(ForceUpdateNewActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		return home;
	}

	/** Taps the view and returns the intent of the screen it started. */
	protected Intent opens(Activity a, int id, Class<?> screen) {
		tap(a, id);
		// getNextStartedActivity consumes the intent, so each tap is matched with its own start.
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return started;
	}
}
