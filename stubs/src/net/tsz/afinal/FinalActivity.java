// Stand-in for afinal's net.tsz.afinal.FinalActivity: after each setContentView it fills every
// @ViewInject field of the activity's classes with findViewById(id) and binds click="name" to name(View).
package net.tsz.afinal;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.tsz.afinal.annotation.view.ViewInject;

public class FinalActivity extends Activity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		injectViews();
	}

	/**
	 * setContentView(View, LayoutParams) is not overridden, so it injects nothing, unlike afinal,
	 * which injects after every overload.
	 */
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		injectViews();
	}

	private void injectViews() {
		for (Class<?> c = getClass(); c != FinalActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null)
					continue;
				View view = findViewById(inject.id());
				field.setAccessible(true);
				try {
					field.set(this, view);
				} catch (IllegalAccessException | IllegalArgumentException e) {
					throw new IllegalStateException("@ViewInject " + c.getName() + "." + field.getName() + ": " + e, e);
				}
				if (view != null && inject.click().length() > 0)
					view.setOnClickListener(clickCalling(inject.click()));
			}
		}
	}

	private View.OnClickListener clickCalling(String name) {
		final Method method;
		try {
			method = getClass().getMethod(name, View.class);
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException("@ViewInject click: no public " + name + "(View) in " + getClass().getName(), e);
		}
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					method.invoke(FinalActivity.this, v);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				} catch (InvocationTargetException e) {
					Throwable cause = e.getCause();
					if (cause instanceof RuntimeException)
						throw (RuntimeException) cause;
					if (cause instanceof Error)
						throw (Error) cause;
					throw new RuntimeException(cause);
				}
			}
		};
	}
}
