// Stand-in for support-v4 android.support.v4.app.FragmentActivity (also named h); runs on the framework's
// android.app.Activity and its fragment manager.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

	/** getSupportFragmentManager() */
	public FragmentManager j() {
		return new FragmentManager(getFragmentManager());
	}
}
