/*
 * Clips everything the ImageView draws to the largest circle centred in the view, so a 200x100
 * view shows a circle of radius 50 in its middle.
 */
package com.braviro.teacher06.div;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its image clipped to the largest centred circle, for the user's avatar.
 */
public class RoundImageView extends ImageView {

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Path path = new Path();
		path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// The clip must be set before super.onDraw so the image lands inside it, and the path is
		// rebuilt on each draw, so a size change needs nothing more.
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}
