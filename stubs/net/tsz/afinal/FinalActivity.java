// Stand-in for the afinal library's FinalActivity, which no registry serves: a small working
// replacement with only what this app calls.
package net.tsz.afinal;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * After each setContentView, sets every @ViewInject field of the activity to its view and makes a
 * click on the view call the method the annotation names.
 */
public class FinalActivity extends Activity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		try {
			for (Field field : getClass().getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = findViewById(inject.id());
				field.setAccessible(true);
				field.set(this, view);
				if (inject.click().length() > 0) {
					final Method method = getClass().getMethod(inject.click(), View.class);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								method.invoke(FinalActivity.this, v);
							} catch (Exception e) {
								throw new RuntimeException(e);
							}
						}
					});
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
