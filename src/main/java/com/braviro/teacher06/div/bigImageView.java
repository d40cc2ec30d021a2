/*
 * An ImageView that, while it is being constructed, rescales a bitmap src to the screen width with
 * a height of three quarters of that width. init reads the display metrics and computes x and y
 * scale factors from the source bitmap's size. It then builds a scaled copy and sets it as the
 * image. The fields keep the source size and the factors from that single pass.
 */
package com.braviro.teacher06.div;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

public class bigImageView extends ImageView {

	Bitmap bit = null;
	int w,h;
	float syx,syy;
	int newWidth,newHeight;
	
	public bigImageView(Context context) {
		super(context);
		init(context);
	}
	
	public bigImageView(Context context,AttributeSet attrs) {
		super(context,attrs);
		init(context);
	}

	public bigImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * Scales the drawable when it is already a BitmapDrawable as the constructor runs. Without a
	 * src, as with the context-only constructor, nothing is scaled.
	 */
	private void init(Context context) {
		// Only a bitmap-backed drawable can be rescaled here, so any other drawable is left as it
		// is.
		if (!(getDrawable() instanceof BitmapDrawable)) {
			return;
		}
		WindowManager wm1 = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);	
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm1.getDefaultDisplay().getMetrics(outMetrics);
		
        bit = ((BitmapDrawable) getDrawable()).getBitmap();
        w = bit.getWidth();
        h = bit.getHeight();
		
        // For a 1080-pixel-wide screen and a 540x400 bitmap, syx is 2 and newWidth is 1080. syy is
        // then 810/400 = 2.025, giving a 1080x810 image.
        syx = (float)outMetrics.widthPixels/w;
        newWidth=(int)(syx*w);
        syy = newWidth*0.75F/h;
        newHeight = (int) (newWidth*0.75F);
        
        //缩放比例
		Matrix matrix = new Matrix();
		matrix.postScale(syx, syy);
        
        // Passing true for filter smooths the pixels of the scaled copy.
        Bitmap newBitmap = Bitmap.createBitmap(bit, 0, 0, w, h, matrix, true);
		Log.v("===========", "w=" + newBitmap.getWidth() + "h=" + newBitmap.getHeight());
		setImageBitmap(newBitmap);
	}
	
	
}
