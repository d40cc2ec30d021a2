/*
 * Draws a banner's page indicator as a horizontal row of ImageViews. setCount rebuilds the row and
 * focuses the first dot, and setCurrentIndex repaints every dot so only the given index shows the
 * focused image; an index outside 0 to count minus 1 leaves all dots unfocused.
 */
package com.braviro.teacher06.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.braviro.teacher06.R;

/**
 * Row of page dots under the banner: one dot per page, the current one drawn focused.
 */
public class ViewPagerFocusView extends LinearLayout {

    public ViewPagerFocusView(Context context) {
        super(context);
    }

    public ViewPagerFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the dots with count new ones; the first is focused.
     */
    public void setCount(int count) {
        // Clears the old dots, so calling setCount again, e.g. after new banner data, never adds
        // to the old row.
        removeAllViews();
        // 4 dp on each side of a dot.
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            addView(dot, params);
        }
        // New dots have no image yet; this gives every one of them its image.
        setCurrentIndex(0);
    }

    public void setCurrentIndex(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == index ? R.drawable.point_focused : R.drawable.point_unfocused);
        }
    }
}
