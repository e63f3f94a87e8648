/*
 * Inflates the eightframe layout resource into this FrameLayout when constructed, so the frame's
 * children come entirely from that XML.
 */
package com.pt.gezijiaozi.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.pt.gezijiaozi.R;

public class EightFramelayout extends FrameLayout {

	public EightFramelayout(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.eightframe, this);
	}
}
