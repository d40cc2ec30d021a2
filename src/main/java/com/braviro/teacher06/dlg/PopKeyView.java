/*
 * Shows a list of search keywords in a drop-down popup and reports the one tapped. The constructor
 * inflates the layout, builds one pop_key_item row per keyword, and sizes the window from screen
 * metrics that it keeps in outMetrics. showpop later reads those same metrics to place the window.
 * A tap hands the row's text to the listener set through setListenr.
 */
package com.braviro.teacher06.dlg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.braviro.teacher06.R;
import com.braviro.teacher06.div.pop_key_item;

import java.util.ArrayList;
import java.util.List;

//展示可搜索的关键字的弹窗
public class PopKeyView extends PopupWindow {
    private List<String> listKey;
    private LinearLayout llKeyParent;
    private onChangedKeyListener listenr;

    public PopKeyView(Context context, List<String> listkey){
        super(context);
        listKey=new ArrayList<>();
        View view = View.inflate(context, R.layout.layout_pop_search_key, null);
        setContentView(view);
        listKey=listkey;
        llKeyParent = (LinearLayout)view.findViewById(R.id.llKeyParent);
        // Rows are built in list order. setData clears the container first, so rows never stack
        // up, and an empty list leaves the popup with no rows.
        setData(context);
        WindowManager wm=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // The popup is a third of the screen wide: on a 1080 px screen that is 360 px.
        setWidth(outMetrics.widthPixels/3);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        ColorDrawable colo = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(colo);
    }
    private void setData(Context context) {
        llKeyParent.removeAllViews();
        for (int i=0;i<listKey.size();i++){
            pop_key_item item= new pop_key_item(context);
            item.setTextKey(listKey.get(i));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The key comes from the tapped row's tvPopKey text, not from listKey. The
                    // listener is called without a check, so setListenr must run before any row is
                    // tapped.
                    TextView tv=(TextView)v.findViewById(R.id.tvPopKey);
                    listenr.setChangedKey(tv.getText().toString());
                }
            });
            llKeyParent.addView(item);
        }

    }
    public onChangedKeyListener getListenr() {
        return listenr;
    }
    public void setListenr(onChangedKeyListener listenr) {
        this.listenr = listenr;
    }
    DisplayMetrics outMetrics;

    public void showpop(View parent) {
        if (!this.isShowing()) {
            // Each call toggles the popup. If it is hidden, it is shown below parent and shifted
            // right by a quarter of the screen width (270 px on a 1080 px screen); if it is
            // already up, it is dismissed.
            this.showAsDropDown(parent, outMetrics.widthPixels/4, 0);
        } else {
            this.dismiss();
        }
    }
    public interface onChangedKeyListener {
        //选中某个热门关键词条，返回关键词
        void setChangedKey(String key);
    }


}
