// Stand-in for afinal's net.tsz.afinal.annotation.view.ViewInject: marks an activity field that
// FinalActivity fills with findViewById(id()); a non-empty click() names a public method(View) to call on click.
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	int id();

	/**
	 * Click only; afinal's also offers longClick, itemClick and select.
	 */
	String click() default "";
}
