/*
 * Presents a drop-down menu of five entries and opens the matching screen when one is tapped. The
 * constructor inflates the layout, wires each entry to this object's onClick, fixes the width at
 * 130 dp, and reads the screen width that showPopupWindow uses to push the menu right. onClick
 * closes the menu before starting the activity, so the menu is gone when the new screen appears.
 * The context must be an Activity, and a MainActivity for the login entry, because the code casts
 * it to both.
 */
package com.braviro.teacher06.dlg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.braviro.teacher06.MainActivity;
import com.braviro.teacher06.R;
import com.braviro.teacher06.avtivity.CarcheOffActivity;
import com.braviro.teacher06.avtivity.FeedBackActivity;
import com.braviro.teacher06.avtivity.LoginActivity;
import com.braviro.teacher06.avtivity.SettingActivity;
import com.braviro.teacher06.avtivity.StudyTicketActivity;
import com.braviro.teacher06.util.UIUtil;

public class PopMenuView extends PopupWindow implements View.OnClickListener{
    Context context;
    private LinearLayout llCache;
    private LinearLayout llLogin;
    private LinearLayout llSetting;
    private LinearLayout llStudyTicket;
    private LinearLayout llFeedBack;


    public PopMenuView(Context context){
        this.context=context;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_menu,null);

        setContentView(view);

        llCache=(LinearLayout)view.findViewById(R.id.llCache);
        llCache.setOnClickListener(this);
        llLogin=(LinearLayout)view.findViewById(R.id.llLogin);
        llLogin.setOnClickListener(this);
        llSetting=(LinearLayout)view.findViewById(R.id.llSetting);
        llSetting.setOnClickListener(this);
        llStudyTicket=(LinearLayout)view.findViewById(R.id.llStudyTicket);
        llStudyTicket.setOnClickListener(this);
        llFeedBack=(LinearLayout)view.findViewById(R.id.llFeedBack);
        llFeedBack.setOnClickListener(this);

        ((Activity)context).getWindowManager().getDefaultDisplay().getHeight();
        // The full screen width in pixels, used only to place the popup.
        screenWidth=((Activity)context).getWindowManager().getDefaultDisplay().getWidth();

        // The width is given as 130 dp and converted to pixels, so the menu keeps the same
        // physical size across densities. showPopupWindow subtracts this same value from the
        // screen width.
        setWidth(UIUtil.dip2px(context,130f));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // Being focusable and outside-touchable lets a tap outside the menu close it.
        setFocusable(true);
        update();
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);
    }
    int screenWidth;

    /*
    显示
     */
    public void showPopupWindow(View parent){
        // Calling this again while the menu is shown closes it, so one button can both open and
        // close the menu.
        if (!this.isShowing()) {
            // The x offset is the screen width minus the popup width, which pushes the popup to
            // the right. With screenWidth = 1080 and a 390 px popup, the offset is 690.
            this.showAsDropDown(parent,screenWidth-getWidth(), 0);
        } else {
            this.dismiss();
        }
    }

    //隐藏
    public void hidePop(){
        this.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.llLogin: //登录
                hidePop();
                // Login is started for a result with request code 1 through MainActivity, so the
                // outcome comes back to that activity's onActivityResult. The other entries start
                // plainly through startActivityForCla.
                Intent i = new Intent();
                i.setClass(context,LoginActivity.class);
                ((MainActivity)context).startActivityForResult(i,1);

                break;
            case R.id.llStudyTicket://教学券
                hidePop();
                startActivityForCla(StudyTicketActivity.class);
                break;
            case R.id.llCache: //离线缓存
                hidePop();
                startActivityForCla(CarcheOffActivity.class);
                break;
            case R.id.llSetting://设置
                hidePop();
                startActivityForCla(SettingActivity.class);
                break;
            case R.id.llFeedBack://意见反馈
                hidePop();
                startActivityForCla(FeedBackActivity.class);
                break;

        }
    }

    /**
     * Starts the given activity class from the stored context without a request code. It serves
     * the four entries that need no result back.
     */
    private void startActivityForCla(Class cla) {
        Intent i = new Intent();
        i.setClass(context,cla);
        context.startActivity(i);
    }
}
