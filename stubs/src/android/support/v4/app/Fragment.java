// Stand-in for support-v4 android.support.v4.app.Fragment (short names of the obfuscated build); runs on the
// framework's android.app.Fragment, whose lifecycle calls the short-named methods below.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {

	/** getArguments() */
	public Bundle j() {
		return getArguments();
	}

	/** getActivity() */
	public Activity k() {
		return getActivity();
	}

	/** setArguments(Bundle) */
	public void c(Bundle args) {
		setArguments(args);
	}

	/** startActivity(Intent) */
	public void a(Intent intent) {
		startActivity(intent);
	}

	/** onCreateView; reached from the framework's onCreateView unless a subclass overrides that itself. */
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return a(inflater, container, savedInstanceState);
	}

	/** onCreate(Bundle) */
	public void a(Bundle savedInstanceState) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		a(savedInstanceState);
	}

	/** onResume() */
	public void c() {
	}

	@Override
	public void onResume() {
		super.onResume();
		c();
	}

	/** onDestroy() */
	public void d() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		d();
	}
}
