/*
 * Inflates the nineframe layout into this FrameLayout and keeps a reference to its line_01
 * LinearLayout, which callers can read or replace through the getter and setter.
 */
package com.pt.gezijiaozi.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pt.gezijiaozi.R;

public class NineFramelayout extends FrameLayout {
	
	private LinearLayout line;

	public NineFramelayout(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.nineframe, this);
		
		// findViewById only succeeds after the inflate above has attached the XML children to this
		// view.
		line = (LinearLayout) findViewById(R.id.line_01);
	}

	public LinearLayout getLine() {
		return line;
	}

	public void setLine(LinearLayout line) {
		this.line = line;
	}
	
}
