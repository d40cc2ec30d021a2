/*
 * Builds the avatar-source popup from fc_popwin_select at full screen width; the caller shows it
 * and handles the take-photo and pick-photo clicks itself.
 */
package com.braviro.teacher06.dlg;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.braviro.teacher06.R;

/**
 * Bottom popup for picking the avatar source: take a photo or pick from the album. Those two
 * buttons go to the caller's listener; cancel or a tap outside the popup closes it.
 */
public class SelectPicPopupWindow extends PopupWindow {

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        // Inflated with no parent, so the root's layout size is ignored and the width and height
        // set below decide the size.
        View view = LayoutInflater.from(context).inflate(R.layout.fc_popwin_select, null);
        setContentView(view);
        view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable together with outside-touchable lets a tap outside pop_layout dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        // The transparent drawable keeps the layout's own look while still giving the popup a
        // background, which PopupWindow needs on older platform versions to react to outside
        // touches and Back.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
