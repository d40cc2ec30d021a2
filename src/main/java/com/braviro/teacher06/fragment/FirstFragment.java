/*
 * Builds a screen of a rolling banner above a list of recommendation blocks, filled from two
 * server requests. onCreateView inflates the layout and creates empty lists. onActivityCreated
 * then sets the static instance, finds the banner and swipe views, and calls loadData, which posts
 * the "recommends" and "banners" actions through HttpUtil. On success, the reply handlers parse an
 * HttpResult and either rebuild the rows with initViews or pass the beans to the banner. A server
 * error shows its message, a network failure shows a fixed toast, and pull to refresh runs the
 * same loadData.
 */
package com.braviro.teacher06.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.braviro.teacher06.R;
import com.braviro.teacher06.banner.BannerRollingPager;
import com.braviro.teacher06.base.BaseFragment;
import com.braviro.teacher06.bean.BannerBean;
import com.braviro.teacher06.bean.RecommendsBean;
import com.braviro.teacher06.div.ViewFirstFragment;
import com.braviro.teacher06.networkutil.HttpResult;
import com.braviro.teacher06.networkutil.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class FirstFragment extends BaseFragment implements  SwipeRefreshLayout.OnRefreshListener {
    private View mMainView;
    private LinearLayout llParent;
    private BannerRollingPager banner;
    private SwipeRefreshLayout swipe;
    private List<RecommendsBean> listRecommend;
    private List<String> bannerDatas;
    /**
     * Holds the most recently created fragment. It stays null until onActivityCreated runs.
     */
    public static FirstFragment instance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView=inflater.inflate(R.layout.fragment_first,container,false);
        // The lists are created here, before onActivityCreated starts the requests whose handlers
        // fill them.
        bannerDatas=new ArrayList<>();
        listRecommend=new ArrayList<>();
        return mMainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        instance = this;
        initBanner();
        initSwipe();
        loadData();
    }

    private void initSwipe() {
        swipe = (SwipeRefreshLayout) mMainView.findViewById(R.id.swipeFirst);
        swipe.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once, and the loading shown by each request's
                // showLoading stands in for it while the data loads.
                swipe.setRefreshing(false);
                loadData();
            }
        });
    }

    /**
     * A null or empty list returns early and leaves the rows already shown. So does a reply that
     * comes after the fragment left its activity, since the rows need getActivity().
     */
    private void initViews(List<RecommendsBean> list) {
        if(list==null||list.size()==0||!isAdded()){
            return;
        }
        // The container is looked up and cleared on each call, so a new reply replaces the old
        // rows instead of adding to them.
        llParent= (LinearLayout) mMainView.findViewById(R.id.llParent);
        llParent.removeAllViews();

        for (int i=0;i<list.size();i++) {
            ViewFirstFragment item =new ViewFirstFragment(getActivity(),list.get(i));
            // Each row gets its more handler and its four item click handlers before it is added
            // to the container.
            item.setMoreOnclickListener();
            item.setItem1OnclickListener();
            item.setItem2OnclickListener();
            item.setItem3OnclickListener();
            item.setItem4OnclickListener();
            llParent.addView(item);
        }

    }

    private void initBanner() {
        banner = (BannerRollingPager)mMainView.findViewById(R.id.banner);
        banner.setAD_H2W_RATIO(288f);

    }

    private void refresh() {

    }

    public void loadData(){
        // Both requests are skipped while the fragment is not attached, because the rows they
        // build need getActivity().
        if(isAdded()) {
            getRecommends();
            getBannerList();
        }
    }

    @Override
    public void onRefresh() {
        // This is the interface method. The swipe view itself uses the anonymous listener set in
        // initSwipe.
        loadData();
    }

    private void getBannerList() {
        String actionID = "banners";
        Map<String, String> paramsMap = new HashMap<String, String>();
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                hideLoading();
                // A null body is dropped without a toast, and a success whose data is null changes
                // nothing.
                if (responseBody != null) {
                    HttpResult result = HttpUtil.getHttpResult(responseBody);
                    if (result.isSuccess()) {
                        if (result.getData() != null) {
                            List<BannerBean> listBinner = HttpUtil.getResultBeans(result, BannerBean.class);
                            // The image of each banner is appended to bannerDatas, while the
                            // banner view receives the full bean list.
                            for (int i=0;i<listBinner.size();i++){
                                bannerDatas.add(listBinner.get(i).getImage());
                            }
                            banner.setBannerList(listBinner);
                        }
                    } else {
                        showToast(result.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                hideLoading();
                showToast("数据获取失败，请重试！");
            }
        };
        // Both requests call showLoading, and each handler calls hideLoading on success and on
        // failure alike.
        showLoading();
        HttpUtil.post(actionID, paramsMap, responseHandler);
    }

    private void getRecommends() {
        String actionID = "recommends";
        Map<String, String> paramsMap = new HashMap<String, String>();
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                hideLoading();
                if (responseBody != null) {
                    HttpResult result = HttpUtil.getHttpResult(responseBody);
                    if (result.isSuccess()) {
                        if (result.getData() != null) {
                            // The parsed list replaces listRecommend. A null or empty list returns
                            // before initViews, so the rows already on screen stay.
                            listRecommend = HttpUtil.getResultBeans(result, RecommendsBean.class);
                            if(listRecommend==null||listRecommend.size()==0){
                                return;
                            }
                            initViews(listRecommend);
                        }
                    } else {
                        showToast(result.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                hideLoading();
                showToast("数据获取失败，请重试！");
            }
        };
        showLoading();
        HttpUtil.post(actionID, paramsMap, responseHandler);
    }
}
