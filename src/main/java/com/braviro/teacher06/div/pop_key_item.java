/*
 * A small view that shows one key string. It inflates its layout into itself, and both the setter
 * and the getter go through the cached text view, so getTextKey returns exactly what is displayed.
 */
package com.braviro.teacher06.div;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braviro.teacher06.R;

public class pop_key_item extends LinearLayout {
	//key
	private TextView tvPopKey;

	public pop_key_item(Context context) {
		super(context);
		init(context);
	}
	
	

	public pop_key_item(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}



	private void init(Context context){
		View.inflate(context, R.layout.layout_key_item, this);

		tvPopKey = (TextView) findViewById(R.id.tvPopKey);
	}
	
	public void setTextKey(String key) {  
	    // Appending "" shows a null key as the text null rather than passing null to setText.
	    tvPopKey.setText(key+"");  
	}
	
	public String getTextKey() {  
	    return tvPopKey.getText().toString();  
	}
}
