// Stand-in for support-v4 android.support.v4.app.FragmentActivity; runs on the framework's
// android.app.Activity and its fragment manager.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

	public FragmentManager getSupportFragmentManager() {
		return new FragmentManager(getFragmentManager());
	}
}
