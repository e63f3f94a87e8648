// Stand-in for the afinal library's view injection annotation, which no registry serves: only what
// this app uses. FinalActivity reads it.
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
	/** The view's id in the activity's layout. */
	int id();

	/** The name of the activity's public method, taking the View, that a click on the view calls. */
	String click() default "";
}
