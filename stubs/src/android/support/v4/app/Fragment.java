// Stand-in for support-v4 android.support.v4.app.Fragment; runs on the framework's android.app.Fragment, whose
// lifecycle methods (onCreate, onCreateView, onResume, onDestroy) and getActivity, getArguments, setArguments and
// startActivity the app's fragments use.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
