/*
 * Contract for a comic panel holding an image and an editable title.
 */
package com.pt.gezijiaozi.widget;

import android.widget.EditText;

public interface ComicStyle {
	
	public void initView();
	
	public EditText getEdt();

	public void setTitle(String title);

	public void setImage(String url);

}
