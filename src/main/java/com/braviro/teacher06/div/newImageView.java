/*
 * Adds nothing to ImageView: both constructors only pass their arguments on, so it behaves as a
 * plain ImageView in code and in layouts.
 */
package com.braviro.teacher06.div;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Plain ImageView used for course pictures in list rows.
 */
public class newImageView extends ImageView {

	public newImageView(Context context) {
		super(context);
	}

	public newImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
