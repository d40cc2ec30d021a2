/*
 * A LinearLayout holding one image. The image's height is set to 0.5625 of its placeholder
 * bitmap's width, and a picture is then loaded from a url. Nothing is inflated until setImageView
 * stores the url and calls init.
 */
package com.braviro.teacher06.div;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.braviro.teacher06.R;
import com.braviro.teacher06.util.ImageLoaderUtil;

public class myImageView extends LinearLayout {

	private ImageView img;
	private LinearLayout llimage;
	private Context context;
	private String url=null;
	
	public myImageView(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context=context;
		
	}
	
	public void init(Context context) {
		// Each call starts from a fresh copy of the layout, so views never pile up.
		removeAllViews();
		View.inflate(context, R.layout.layout_myimageview, this);
		img=(ImageView)findViewById(R.id.imgMyImage);
			//先缩放图片宽高比例为16:9;
	        Bitmap bitmap = ((BitmapDrawable) img.getDrawable()).getBitmap();
	        int width = bitmap.getWidth();
	        LinearLayout.LayoutParams para = (LayoutParams) img.getLayoutParams();
	        para.height = (int) (width * 0.5625f);
	        para.width = width;
	        img.setScaleType(ImageView.ScaleType.FIT_XY);
	        img.setLayoutParams(para);
	        if(url!=null)
	        {
	        	ImageLoaderUtil.loadImg(url, img);
	        }
	}
	
	public void setImageView(String url) {
		// The url must be stored before init runs, because init only loads it when it is non-null.
		this.url=url;
		init(context);
	}
}
