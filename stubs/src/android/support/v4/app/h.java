// Stand-in for support-v4 android.support.v4.app.FragmentActivity under its obfuscated name h; the same class as
// FragmentActivity.
package android.support.v4.app;

public class h extends FragmentActivity {
}
