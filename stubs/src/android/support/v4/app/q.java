// Stand-in for support-v4 android.support.v4.app.FragmentTransaction under its obfuscated name q; hands on to the
// framework's android.app.FragmentTransaction.
package android.support.v4.app;

public class q {

	private final android.app.FragmentTransaction transaction;

	q(android.app.FragmentTransaction transaction) {
		this.transaction = transaction;
	}

	/** replace(int, Fragment) */
	public q a(int containerViewId, Fragment fragment) {
		transaction.replace(containerViewId, fragment);
		return this;
	}

	/** commit() */
	public int b() {
		return transaction.commit();
	}
}
