// Stand-in for support-v4 android.support.v4.app.FragmentManager; hands on to the framework's android.app.FragmentManager.
package android.support.v4.app;

public class FragmentManager {

	private final android.app.FragmentManager manager;

	FragmentManager(android.app.FragmentManager manager) {
		this.manager = manager;
	}

	public FragmentTransaction beginTransaction() {
		return new FragmentTransaction(manager.beginTransaction());
	}
}
