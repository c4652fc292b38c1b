/*
 * Stand-in for PixlUI's TextView, which no registry serves: a plain TextView, inflated from the
 * layouts, with the members the app calls (setText, setTextColor, setOnClickListener, setVisibility).
 */
package com.neopixl.pixlui.components.textview;

import android.content.Context;
import android.util.AttributeSet;

public class TextView extends android.widget.TextView {

	public TextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
