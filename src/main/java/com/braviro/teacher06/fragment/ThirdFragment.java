/*
 * Builds the account screen, which shows the signed-in user's avatar, name and course and favorite
 * counts above a set of rows that each open another activity. onCreateView inflates the layout and
 * wires the clicks. onActivityCreated then calls showLoginState. That method either resets the
 * header to a signed-out look or calls loadData, which posts to "users/me" and fills the header
 * from the returned InfoBean. Pulling down to refresh runs showLoginState again. Most rows start
 * their activity for a result. When one returns, onActivityResult refetches either the favorite
 * count or the whole profile, based on the result code.
 */
package com.braviro.teacher06.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.braviro.teacher06.R;
import com.braviro.teacher06.avtivity.BuyedCourseActivity;
import com.braviro.teacher06.avtivity.CarcheOffActivity;
import com.braviro.teacher06.avtivity.CollectActivity;
import com.braviro.teacher06.avtivity.LoginActivity;
import com.braviro.teacher06.avtivity.PlayedRecordActivity;
import com.braviro.teacher06.avtivity.SettingActivity;
import com.braviro.teacher06.avtivity.StudyTicketActivity;
import com.braviro.teacher06.avtivity.UserInfosActivity;
import com.braviro.teacher06.base.BaseFragment;
import com.braviro.teacher06.bean.InfoBean;
import com.braviro.teacher06.div.Item;
import com.braviro.teacher06.networkutil.HttpResult;
import com.braviro.teacher06.networkutil.HttpUtil;
import com.braviro.teacher06.util.FunctionUtil;
import com.braviro.teacher06.util.ImageLoaderUtil;
import com.braviro.teacher06.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * Des :我的
 */
public class ThirdFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Profile from the last "users/me" call that returned data. It stays null until then, and
     * while it is null the profile editor cannot be opened.
     */
    private InfoBean bean;
    private TextView tvName, tvAllCourseNum, tvCollectNum;
    private ImageView imgHead;
    private Item BuyedCourse;
    private Item CarchedOff;
    private Item PlayedRecord;
    private Item StudyTicket;
    private Item Setting;
    private View viewCourse, viewTecket;
    private LinearLayout llAllCourse, llCollect, llBj;
    private LinearLayout parentThird;
    private SwipeRefreshLayout swipe;
    /**
     * Static handle to the most recently created fragment. It is assigned in both onCreateView and
     * onActivityCreated.
     */
    public static ThirdFragment instance;
    private View mMainView;
    /**
     * Set true when "users/me" returns data, and false on an error result or a failed request.
     */
    private boolean isLoad;
    boolean isFirstLoad = true;
    public ThirdFragment(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        instance = this;
        mMainView = inflater.inflate(R.layout.fragment_third, container, false);
        initViews(inflater);
        initView();
        initSwipe();
        return mMainView;
    }


    private void initView() {
        parentThird = (LinearLayout) mMainView.findViewById(R.id.parentThird);
        viewCourse = mMainView.findViewById(R.id.viewCourse);
        viewTecket = mMainView.findViewById(R.id.viewTicket);
        imgHead = (ImageView)mMainView.findViewById(R.id.imgHead);
        BuyedCourse = (Item)mMainView.findViewById(R.id.BuyedCourse);
        // The bought-courses row and its divider start hidden. showLoginState keeps them that way
        // whatever the login state.
        BuyedCourse.setVisibility(View.GONE);
        viewCourse.setVisibility(View.GONE);
        CarchedOff = (Item)mMainView.findViewById(R.id.CarchOff);
        PlayedRecord = (Item)mMainView.findViewById(R.id.PlayedRecord);
        StudyTicket = (Item)mMainView.findViewById(R.id.StudyTicket);
        Setting = (Item)mMainView.findViewById(R.id.Setting);
        tvAllCourseNum = (TextView)mMainView.findViewById(R.id.tvAllCourseNum);
        tvCollectNum = (TextView)mMainView.findViewById(R.id.tvCollectNum);
        tvName = (TextView)mMainView.findViewById(R.id.tvName);
        // This opens login without expecting a result. It only works while the name is enabled:
        // the signed-out state enables it, and a successful profile load disables it.
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FunctionUtil.startActivityForCla(getActivity(), LoginActivity.class);

            }
        });
        BuyedCourse.setTvTextForString("已购课程");
        BuyedCourse.setImageForDirectionId(R.drawable.you);
        BuyedCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FunctionUtil.startActivityForCla(getActivity(), BuyedCourseActivity.class);
            }
        });
        CarchedOff.setTvTextForString("离线缓存");
        CarchedOff.setImageForDirectionId(R.drawable.you);
        CarchedOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FunctionUtil.startActivityForCla(getActivity(), CarcheOffActivity.class);
            }
        });
        PlayedRecord.setTvTextForString("播放记录");
        PlayedRecord.setImageForDirectionId(R.drawable.you);
        PlayedRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This goes through startActivityForResu, so returning from it can trigger a
                // refetch in onActivityResult.
                startActivityForResu(PlayedRecordActivity.class);
            }
        });
        StudyTicket.setTvTextForString("学习券");
        StudyTicket.setImageForDirectionId(R.drawable.you);
        StudyTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FunctionUtil.startActivityForCla(getActivity(), StudyTicketActivity.class);

            }
        });
        Setting.setTvTextForString("设置");
        Setting.setImageForDirectionId(R.drawable.you);
        Setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResu(SettingActivity.class);
            }
        });

        llAllCourse = (LinearLayout) mMainView.findViewById(R.id.llAllCourse);
        llAllCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResu(BuyedCourseActivity.class);

            }
        });
        llCollect = (LinearLayout) mMainView.findViewById(R.id.llCollect);
        llCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count currently on screen is passed as a string, so the favorites screen
                // receives whatever text the header shows, for example "0" before any load.
                Intent i = new Intent();
                i.putExtra("num", tvCollectNum.getText().toString());
                i.setClass(getActivity(), CollectActivity.class);
                startActivityForResult(i, 1);
            }
        });
        llBj = (LinearLayout) mMainView.findViewById(R.id.llBJ);
        llBj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivityForUser opens nothing until a profile has been loaded into bean.
                startActivityForUser();
            }
        });

        imgHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A signed-in tap opens the profile editor, which also needs bean. A signed-out
                // tap starts login for a result, so a login that finishes with result code 2
                // reloads the profile.
                if(FunctionUtil.hasToken(getActivity())){
                    startActivityForUser();
                }else {
                    Intent it = new Intent();
                    it.setClass(getActivity(), LoginActivity.class);
                    startActivityForResult(it, 1);
                }
            }
        });

    }
    /**
     * Every launch uses request code 1. onActivityResult ignores the request code and branches
     * only on the result code.
     */
    private void startActivityForResu(Class cla){
        Intent i = new Intent();
        i.setClass(getActivity(), cla);
        startActivityForResult(i, 1);
    }
    /**
     * The intent carries the loaded profile under "info", but it is started only when bean is
     * non-null, for example after a successful "users/me" call.
     */
    private void startActivityForUser(){
        Intent i = new Intent();
        i.setClass(getActivity(), UserInfosActivity.class);
        i.putExtra("info", bean);
        if (bean!=null){
            startActivityForResult(i, 1);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        instance = this;
        // Runs after onCreateView, so every view showLoginState touches has already been looked up.
        showLoginState();


    }

    private void initSwipe() {
        swipe = (SwipeRefreshLayout) mMainView.findViewById(R.id.swipeThird);
        swipe.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe indicator is dismissed at once because loadData shows its own loading
                // dialog. showLoginState loads only for a stored token.
                swipe.setRefreshing(false);
                showLoginState();
            }
        });
    }
    /**
     * The view updates run only when context is non-null. The signed-out branch hides the ticket
     * row, its divider and the edit area, and restores the login prompt and default avatar. It
     * does not reset the counts or bean.
     */
    public void showLoginState(){
        if (context!= null){
            // A missing token reads as the default "" and counts as signed out, as does a token
            // stored as an empty string.
            if (SharedPreferencesUtil.getString(context, "token", "").length() == 0){
                StudyTicket.setVisibility(View.GONE);
                viewTecket.setVisibility(View.GONE);
                BuyedCourse.setVisibility(View.GONE);
                viewCourse.setVisibility(View.GONE);
                llBj.setVisibility(View.GONE);
                tvName.setText("点击登录");
                tvName.setEnabled(true);
                imgHead.setImageResource(R.drawable.loaddefault);
            }else {
                StudyTicket.setVisibility(View.VISIBLE);
                llBj.setVisibility(View.VISIBLE);
                viewTecket.setVisibility(View.VISIBLE);
                // Signed in: the ticket row, its divider and the edit area are shown before the
                // profile request starts.
                loadData();
            }
        }

    }

    private void initViews(LayoutInflater inflater) {
    }

    /**
     * getUserInfos reads the token through getActivity(), which is null for a detached fragment,
     * so the request only starts while isAdded() holds.
     */
    public void loadData() {
        if (isAdded() )  {
            {
                getUserInfos();
            }

        }
    }


    /**
     * Posts the stored token to "users/me". The loading dialog is shown before the post, and each
     * callback hides it first.
     */
    private void getUserInfos() {
        String actionID = "users/me";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SharedPreferencesUtil.getString(getActivity() , "token", ""));
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                hideLoading();
                // A null body only hides the dialog and leaves the header untouched.
                if (responseBody!=null){
                    HttpResult result = HttpUtil.getHttpResult(responseBody);
                    // A success result with null data changes nothing on screen and leaves isLoad
                    // as it was.
                    if (result.isSuccess()){
                        if (result.getData() != null) {
                            isLoad = true;

                        // The data is parsed into InfoBean and replaces any earlier profile. The
                        // avatar is loaded from its image field.
                        bean = HttpUtil.getResultBean(result, InfoBean.class);
                        ImageLoaderUtil.loadImg(bean.getImage(), imgHead);
                            if (bean.getNickname() == null) {
                                tvName.setText("昵称");
                            } else {
                                tvName.setText(bean.getNickname()+"");
                            }
                                // Disabling the name stops a signed-in tap from reopening login.
                                tvName.setEnabled(false);
                        if (bean.getBuy_total() == null) {
                            tvAllCourseNum.setText("0");
                        } else {
                            // The purchase total is parsed as a double and truncated, so "3.0"
                            // shows as 3 and "2.9" shows as 2.
                            tvAllCourseNum.setText((int) Double.parseDouble(bean.getBuy_total()) + "");
                        }
                        if (bean.getFavorite_total() == null) {
                            tvCollectNum.setText("0");
                        } else {
                            // The favorite total is shown as given, with no numeric conversion.
                            tvCollectNum.setText( bean.getFavorite_total() + "");
                        }}
                    }else {
                        // On an error result the server's message is shown. bean and the header
                        // keep their previous values.
                        showToast(result.getMessage());
                        isLoad = false;
                    }

                }
            }

            @Override
            public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
                // A network or HTTP failure clears isLoad and shows a generic retry message.
                // Nothing on screen is reset.
                isLoad = false;
                hideLoading();
                showToast("数据获取失败，请重试！");
            }
        };
        showLoading();
        HttpUtil.post(actionID, paramsMap,  responseHandler);
    }

    /**
     * Refreshes only the favorite count. It posts the token with "total" set to "1", then writes
     * the response's data straight into the count label.
     */
    private void getFavorites() {
        String actionID = "users/favorites";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", SharedPreferencesUtil.getString(getActivity() , "token", ""));
        paramsMap.put("total", "1");
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                hideLoading();
                if (responseBody!=null){
                    HttpResult result = HttpUtil.getHttpResult(responseBody);
                    if (result.isSuccess()){
                        // String concatenation turns whatever getData returns into the label text.
                        tvCollectNum.setText(""+result.getData());
                    }else {
                        showToast(result.getMessage());
                    }

                }
            }

            @Override
            public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody, final Throwable error) {
                hideLoading();
                showToast("数据获取失败，请重试！");
            }
        };
        // The dialog is shown before posting, and both callbacks hide it again.
        showLoading();
        HttpUtil.post(actionID, paramsMap,  responseHandler);
    }

    /**
     * Pull-to-refresh is handled by the anonymous listener set in initSwipe, so the swipe layout
     * calls that listener rather than this method.
     */
    @Override
    public void onRefresh() {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 refetches only the favorite count, and 2 reloads the full profile. Any
        // other code, including a cancelled activity's, triggers no request.
        if (resultCode == 1){
            getFavorites();
        }else if (resultCode == 2){
            getUserInfos();
        }

    }

}
