// Stand-in for support-v4 android.support.v4.app.FragmentTransaction; the same transaction as q.
package android.support.v4.app;

public class FragmentTransaction extends q {

	FragmentTransaction(android.app.FragmentTransaction transaction) {
		super(transaction);
	}
}
