/*
 * Shows one course, picked by the "id" intent extra, as a page with three tabs. The details and
 * resources tabs share a scroll area that is filled by hand, while comments sit in a paged
 * ListView with a rating header and a loading footer. onResume calls loadData, which posts
 * lessons/view and comments/view. The lessons reply fills the shared CourseBean and the price,
 * purchase, favourite and comment flags that the click handlers in onClick later read. Comments
 * arrive one page at a time: each page is appended to listComment and pushed to PingLunAdapter,
 * and the scroll listener asks for the next page when it reaches the footer. The favourite, share
 * and play-count calls each post lesson_id with the stored token and only update a toast or the
 * heart icon.
 */
package com.braviro.teacher06.avtivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.braviro.teacher06.R;
import com.braviro.teacher06.adapter.PingLunAdapter;
import com.braviro.teacher06.base.BaseActivity;
import com.braviro.teacher06.bean.CommentBean;
import com.braviro.teacher06.bean.CourseBean;
import com.braviro.teacher06.bean.DetailBean;
import com.braviro.teacher06.bean.DocumentBean;
import com.braviro.teacher06.div.DetailView;
import com.braviro.teacher06.div.MainTitleBar;
import com.braviro.teacher06.div.ResourceView;
import com.braviro.teacher06.dlg.PopBuyView;
import com.braviro.teacher06.networkutil.HttpResult;
import com.braviro.teacher06.networkutil.HttpUtil;
import com.braviro.teacher06.share.UmengShareUtil;
import com.braviro.teacher06.util.FunctionUtil;
import com.braviro.teacher06.util.ImageLoaderUtil;
import com.braviro.teacher06.util.SharedPreferencesUtil;
import com.braviro.teacher06.util.UIUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Relies on BaseActivity for mContext, showLoading, hideLoading, showToast and an onClick that
 * runs before this class's switch. Clickable views register this activity itself as their listener
 * and are told apart by view id.
 */
public class CourseDetailActivity extends BaseActivity {

    private MainTitleBar mMaitTitleBar;
    private TextView tvDetail, tvResource, tvPinglun, tvNoResure, tvTitle, tvFreeOrNo, tvMoney, tvCollect, tvAttentionNum, tvPeopleNum;
    private TextView tvZHPingfen, tvTeacherExpress, tvTeacherService, tvCourseDesc, tvShare, tvEdPinglun;
    private LinearLayout llDemailParent, llCollect, llShare;
    private LinearLayout parent;
    private Button btnPlay;
    private ImageView imgGuanzhu, imgPlay, imgStop;
    private ImageView img1, img2, img3, img4, img5;
    private ImageView imgCollect, imgFlag1, imgFlag2, imgFlag3;
    private SwipeRefreshLayout swipe, swipeCommetns;
    private ScrollView scroll;
    private FrameLayout llListView;
    private PingLunAdapter adapter;
    /**
     * Mirrors the server's favourite state. Only the lessons/view reply and a successful
     * favourites save or delete change it, and it decides which of those two requests the heart
     * click sends.
     */
    private boolean isCollect;
    /**
     * Set from the lessons/view reply and read by the play button, the resources tab and the
     * comment entry. isFreed and isCommented are only ever set to true in this class, never back
     * to false.
     */
    private boolean isBuyed, isFreed, isCommented;
    /**
     * True when the last comments page that arrived was non-empty. The scroll listener asks for
     * another page only while it holds.
     */
    private boolean hasMore;
    /**
     * Each is true after its request succeeds and false after a failure or a server refusal. When
     * both are true, dispatchTouchEvent turns off the outer swipe. isLoadlessions also gates
     * starting the player.
     */
    private boolean isLoadlessions, isLoadComments;
    /**
     * Holds the comment index of the last visible row. The header row is subtracted so that it
     * lines up with listComment sizes.
     */
    private int lastVisibleIndex;
    private View footView, headView;
    private ProgressBar foot_pbar;
    private TextView foot_text;
    private CourseBean bean;
    private List<CommentBean> listComment;
    private List<DetailBean> listDetail;
    private List<DocumentBean> listDocument;
    /**
     * Reference values for the server flags: is_free, is_buy and favorites equal to 1 mean yes,
     * while an is_comment equal to 0 is read as already commented.
     */
    private int isFree = 1, isBuy = 1, isFav = 1, is_comment = 0;
    private ListView lv;
    private String lesson_id = "";
    /**
     * One-based page sent as "p" to comments/view. loadData and loadDataForComments reset it to 1,
     * and the scroll listener increments it.
     */
    private int pageNo = 1;
    /**
     * Sum of all document prices. It is rebuilt each time the resources tab opens and feeds both
     * the cost label and the PopBuyView amount.
     */
    double allMoney = 0.000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        listComment = new ArrayList<CommentBean>();
        listDetail = new ArrayList<DetailBean>();
        listDocument = new ArrayList<DocumentBean>();

        // Sent with every request below as "id" or "lesson_id".
        lesson_id = getIntent().getStringExtra("id");
        adapter = new PingLunAdapter(this);
        // lv is looked up in initView, and the adapter is created above, before initHeadView
        // attaches the header, footer and adapter to the list. That is why these calls run in this
        // order.
        initTitleBar();
        initView();
        initHeadView();
        initSwipe();

        setScrollListener();
        btnPlay.setText("立即购买");

        // isLoadlessions still holds its default false here, so this always runs. With listDetail
        // still empty, it shows the no-content placeholder until the lessons reply triggered from
        // onResume arrives.
        if (!isLoadlessions) {
            getShowDetail();
        }
    }

    /**
     * Switches to the details tab: it shows the scroll area, hides the comments list, resets the
     * tab marks and colours, highlights details and rebuilds llDemailParent. It runs at start, on
     * a tvDetail click and after each lessons reply that carries details, so such a reply brings
     * the page back to details from any tab.
     */
    private void getShowDetail() {
        scroll.setVisibility(View.VISIBLE);
        llListView.setVisibility(View.GONE);
        setReset();
        resetText();
        imgFlag1.setImageResource(R.drawable.xian_02);
        tvDetail.setTextColor(getResources().getColor(R.color.titlebar));
        DetailView view = new DetailView(mContext, listDetail);
        llDemailParent.removeAllViews();
        // The DetailView is built either way, but it is added only when there are details. An
        // empty list shows the tvNoResure placeholder in its place.
        if (listDetail.size() != 0 && listDetail != null) {
            llDemailParent.addView(view);
        } else {
            tvNoResure.setVisibility(View.VISIBLE);
            llDemailParent.addView(tvNoResure);
        }
    }

    private void initTitleBar() {
        mMaitTitleBar = (MainTitleBar) findViewById(R.id.titlebarCourseDetail);
        mMaitTitleBar.setVisibilityRightSearcher(View.VISIBLE);
        mMaitTitleBar.setBackOnclickListener(this);
        mMaitTitleBar.setVisibilityLeftTitle(View.GONE);
        mMaitTitleBar.setVisibilityLeftImgLogo(View.GONE);
        mMaitTitleBar.setVisivilityRightImgRecord(View.GONE);
        mMaitTitleBar.setVisivilityRightImgMenu(View.GONE);
        mMaitTitleBar.setVisibilityLeftTitle(View.GONE);
        mMaitTitleBar.setBackOnclickListener(this);
        // Empties the left search box each time the title bar is set up.
        mMaitTitleBar.ClearEditText(mMaitTitleBar.getEdKey("left"));

        // The search icon in the title bar opens the search screen through setSeacherActivity.
        mMaitTitleBar.setSearcherClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSeacherActivity();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // setResult has to come before super.onBackPressed so that result code 1 reaches the
        // calling activity.
        setResult(1);
        super.onBackPressed();
        finish();
    }

    public void setSeacherActivity() {
        Intent in = new Intent();
        // Forwards the typed text as "key" only when the box is non-empty. Otherwise the search
        // screen opens without it.
        if (mMaitTitleBar.getEdKey("left").getText().toString().length() != 0) {
            in.setClass(mContext, SearChActivity.class);
            in.putExtra("key", mMaitTitleBar.getEdKey("left").getText().toString());
            startActivity(in);
        } else {
            in.setClass(mContext, SearChActivity.class);
            startActivity(in);
        }
    }

    private void initView() {
        parent = (LinearLayout) findViewById(R.id.parent);
        lv = (ListView) findViewById(R.id.lv_activity_course);
        scroll = (ScrollView) findViewById(R.id.scroll);
        llListView = (FrameLayout) findViewById(R.id.llListView);
        llDemailParent = (LinearLayout) findViewById(R.id.llDemailParent);
        llShare = (LinearLayout) findViewById(R.id.llShare);
        llCollect = (LinearLayout) findViewById(R.id.llCollect);
        // Collect, share, play, the play image and the three tab labels all route to onClick by
        // their view id.
        llCollect.setOnClickListener(this);
        llShare.setOnClickListener(this);
        btnPlay = (Button) findViewById(R.id.btnPlay);
        btnPlay.setOnClickListener(this);
        // Enabled only once getLessons succeeds, since the click handler needs bean. imgStop
        // shares that handler and follows the same rule.
        btnPlay.setEnabled(false);
        imgGuanzhu = (ImageView) findViewById(R.id.imgGuanzhu);
        imgGuanzhu.setOnClickListener(this);
        imgPlay = (ImageView) findViewById(R.id.imgPlay);
        imgPlay.setOnClickListener(this);
        imgStop = (ImageView) findViewById(R.id.imgStop);
        imgStop.setOnClickListener(this);
        // Stays disabled for the same reason as btnPlay, since it shares that click branch.
        imgStop.setEnabled(false);
        imgCollect = (ImageView) findViewById(R.id.imgCollect);
        imgFlag1 = (ImageView) findViewById(R.id.imgflag1);
        imgFlag2 = (ImageView) findViewById(R.id.imgflag2);
        imgFlag3 = (ImageView) findViewById(R.id.imgflag3);

        tvNoResure = (TextView) findViewById(R.id.tvCourseNoResure);
        tvDetail = (TextView) findViewById(R.id.tvDetail);
        tvDetail.setOnClickListener(this);
        tvResource = (TextView) findViewById(R.id.tvRecourse);
        tvResource.setOnClickListener(this);
        tvPinglun = (TextView) findViewById(R.id.tvPinglun);
        tvPinglun.setOnClickListener(this);
        tvShare = (TextView) findViewById(R.id.tvActivityDetailShare);
        tvTitle = (TextView) findViewById(R.id.tvDetailTitle);
        tvFreeOrNo = (TextView) findViewById(R.id.tvFreeOrNo);
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        tvCollect = (TextView) findViewById(R.id.tvCollect);

        /**
         * 关注量和人气数量
         */
        tvAttentionNum = (TextView) findViewById(R.id.tvAttentionNum);
        tvPeopleNum = (TextView) findViewById(R.id.tvPeopleNum);

    }

    public void initHeadView() {
        // The footer shows a progress bar and a status text that the comment paging code and
        // loadData update.
        footView = LayoutInflater.from(mContext).inflate(R.layout.listview_footer_view, null);
        footView.setEnabled(false);
        foot_pbar = (ProgressBar) footView.findViewById(R.id.loading_bar);
        foot_text = (TextView) footView.findViewById(R.id.loading_text);

        // The header carries the rating texts, the five star images filled by getStar and the
        // entry for writing a comment.
        headView = LayoutInflater.from(mContext).inflate(R.layout.layout_head_pinglun_view, null);
        tvZHPingfen = (TextView) headView.findViewById(R.id.tvZHPingFen);
        tvTeacherExpress = (TextView) headView.findViewById(R.id.tvTeacherExpress);
        tvTeacherService = (TextView) headView.findViewById(R.id.tvTeacherService);
        tvCourseDesc = (TextView) headView.findViewById(R.id.tvCourseDesc);

        img1 = (ImageView) headView.findViewById(R.id.imgCourseDemailImg1);
        img2 = (ImageView) headView.findViewById(R.id.imgCourseDemailImg2);
        img3 = (ImageView) headView.findViewById(R.id.imgCourseDemailImg3);
        img4 = (ImageView) headView.findViewById(R.id.imgCourseDemailImg4);
        img5 = (ImageView) headView.findViewById(R.id.imgCourseDemailImg5);
        tvEdPinglun = (TextView) headView.findViewById(R.id.tv_course_demail_edpinglun);
        tvEdPinglun.setOnClickListener(this);
        // Disabled until the lessons reply arrives, because its click handler reads
        // bean.getImage().
        tvEdPinglun.setEnabled(false);
        // Header and footer are added before setAdapter, which older ListView versions require.
        // The header takes position 0, so comment i sits at position i+1 and the footer at
        // listComment.size()+1, the offsets the scroll listener depends on.
        lv.addHeaderView(headView);
        lv.addFooterView(footView);
        lv.setAdapter(adapter);
    }

    /**
     * Full reload, run from onResume and from the outer pull-to-refresh. It resets paging to page
     * 1, empties the comment list and fires both requests at once, so their replies may come back
     * in either order.
     */
    public void loadData() {
        pageNo = 1;
        listComment.clear();
        foot_pbar.setVisibility(View.GONE);
        foot_text.setText("上滑加载更多数据");
        // Setting the adapter again makes the list show its first rows, so the rebuilt comment
        // list starts at the top.
        lv.setAdapter(adapter);
        getLessons();
        getCommentsList();
    }

    /**
     * Reloads only the comments from page 1, used by the pull-to-refresh on the comments panel.
     */
    private void loadDataForComments() {
        pageNo = 1;
        listComment.clear();
        foot_text.setText("下拉加载更多数据");
        lv.setAdapter(adapter);
        getCommentsList();
    }

    /**
     * Greys all three tab labels so that the caller can highlight just one.
     */
    private void resetText() {
        tvDetail.setTextColor(getResources().getColor(R.color.text_gray));
        tvPinglun.setTextColor(getResources().getColor(R.color.text_gray));
        tvResource.setTextColor(getResources().getColor(R.color.text_gray));
    }

    private void initSwipe() {
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipeDetail);
        swipe.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is dismissed at once. Progress is shown through showLoading instead,
                // and the reload runs after that.
                swipe.setRefreshing(false);
                loadData();
            }
        });

        swipeCommetns = (SwipeRefreshLayout) findViewById(R.id.swipeDetailComments);
        swipeCommetns.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeCommetns.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same pattern as the outer swipe, but reloads only the comment list.
                swipeCommetns.setRefreshing(false);
                loadDataForComments();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate and again whenever another activity, such as the player or the
        // comment screen, returns here. The purchase, comment and favourite state shown is
        // refreshed each time.
        loadData();
    }

    /**
     * 网络请求操作 获取评论数据 接口：comments/view
     * 
     * 参数
     *  key: lesson_id      The lesson id.    
     *  key: p       Paging page number.
     */
    private void getCommentsList() {
        String actionID = "comments/view";
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("lesson_id", "" + lesson_id);
        paramsMap.put("p", "" + pageNo);
        // All four callbacks share one pattern: hide the loading indicator, ignore a null body,
        // then act on HttpResult.isSuccess or toast its message.
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                hideLoading();
                // A null body only hides the loading indicator and leaves the list and flags as
                // they were.
                if (responseBody != null) {
                    HttpResult result = HttpUtil.getHttpResult(responseBody);
                    if (result.isSuccess()) {
                        isLoadComments = true;
                        // Appends rather than replaces. Page 1 follows the clear in loadData, and
                        // later pages extend the same list.
                        listComment.addAll(HttpUtil.getResultBeans(result, CommentBean.class));
                        if (listComment.size() != 0) {

                        }
                        // hasMore depends on the page just received, not on the total. For
                        // example, pages of 10, 10 and 0 comments set it false only after the
                        // third request, and the footer then reports that there is no more data.
                        if (HttpUtil.getResultBeans(result, CommentBean.class).size() == 0) {
                            hasMore = false;
                            foot_pbar.setVisibility(View.GONE);
                            foot_text.setText("没有更多数据!");
                        } else {
                            hasMore = true;
                            foot_pbar.setVisibility(View.GONE);
                            foot_text.setText("上滑加载更多数据");
                        }

                        // Hands the whole accumulated list to the adapter after every page.
                        adapter.setData(listComment);
                    } else {
                        showToast(result.getMessage());
                        isLoadComments = false;
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                isLoadComments = false;
                hideLoading();
                showToast("数据获取失败,下拉刷新");
            }
        };
        showLoading();
        HttpUtil.post(actionID, paramsMap, responseHandler);
    }

    /**
     * favorites/delete 取消相关收藏
     */
    private void getFavdelete() {
        String actionID = "favorites/delete";
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("lesson_id", "" + lesson_id);
        // Falls back to an empty token when none is stored. The collect click checks
        // FunctionUtil.hasTokenStartaActivty before calling this.
        paramsMap.put("token", "" + SharedPreferencesUtil.getString(mContext, "token", ""));
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                hideLoading();
                if (responseBody != null) {
                    HttpResult result = HttpUtil.getHttpResult(responseBody);
                    if (result.isSuccess()) {
                        showToast("已取消对该课程的收藏");
                        // The flag and heart icon change only once the server confirms. A second
                        // tap before the reply sends the same delete again.
                        isCollect = false;
                        imgCollect.setImageResource(R.drawable.tj_xin);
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

    /**
     * favorites/save 保存收藏
     */
    private void getFavdsave() {
        String actionID = "favorites/save";
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("lesson_id", "" + lesson_id);
        paramsMap.put("token", "" + SharedPreferencesUtil.getString(mContext, "token", ""));
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                hideLoading();
                if (responseBody != null) {
                    HttpResult result = HttpUtil.getHttpResult(responseBody);
                    if (result.isSuccess()) {
                        showToast("成功收藏该课程");
                        // Mirrors getFavdelete: the flag flips to collected and the filled heart
                        // is shown only after a successful reply.
                        isCollect = true;
                        imgCollect.setImageResource(R.drawable.tj_xinhover);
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

    /**
     * 保存收费课程播放 users/addplay
     */
    private void getAddPlay() {
        // Records a play of this lesson. A success stays silent and only a server refusal or a
        // network failure is toasted. It is called right after the player is started.
        String actionID = "users/addplay";
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("lesson_id", "" + lesson_id);
        paramsMap.put("token", "" + SharedPreferencesUtil.getString(mContext, "token", ""));
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                hideLoading();
                if (responseBody != null) {
                    HttpResult result = HttpUtil.getHttpResult(responseBody);
                    if (!result.isSuccess()) {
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

    /**
     * coupons/save 分享存储
     */
    private void getShare() {
        // Posts coupons/save for this lesson and toasts the outcome. It is fired alongside the
        // share dialog without waiting for the reply.
        String actionID = "coupons/save";
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("lesson_id", "" + lesson_id);
        paramsMap.put("token", "" + SharedPreferencesUtil.getString(mContext, "token", ""));
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                hideLoading();
                if (responseBody != null) {
                    HttpResult result = HttpUtil.getHttpResult(responseBody);
                    if (result.isSuccess()) {
                        showToast("获取成功!");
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

    /**
     * 课程详情
     * 
     * 接口：lessons/view 方法：post
     */
    public void getLessons() {
        String actionID = "lessons/view";
        Map<String, String> paramsMap = new HashMap<String, String>();
        // The token is added only when one is stored, so the course can be viewed without logging
        // in.
        if (FunctionUtil.hasToken(this)) {
            paramsMap.put("token", SharedPreferencesUtil.getString(this, "token", ""));
        }
        paramsMap.put("id", lesson_id);
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                hideLoading();
                if (responseBody != null) {
                    HttpResult result = HttpUtil.getHttpResult(responseBody);
                    if (result.isSuccess()) {
                        isLoadlessions = true;
                        // The play button and image and the comment entry stay disabled until this
                        // point because their click handlers read bean, which is null before the
                        // first successful load.
                        btnPlay.setEnabled(true);
                        imgStop.setEnabled(true);
                        tvEdPinglun.setEnabled(true);
                        // bean is replaced completely on every successful reply and is later read
                        // by the click handlers.
                        bean = HttpUtil.getResultBean(result, CourseBean.class);
                        // The detail and document lists are replaced only when the reply carries
                        // them. Otherwise the lists from an earlier reply stay.
                        if (bean.getDetails() != null) {
                            listDetail = bean.getDetails();
                            getShowDetail();
                        }
                        // An is_comment equal to 0 marks the course as already commented on. The
                        // write entry is hidden, and a later tap would only show a toast.
                        if (bean.getIs_comment() == is_comment) {
                            isCommented = true;
                            tvEdPinglun.setVisibility(View.INVISIBLE);
                        }
                        if (bean.getDocuments() != null) {
                            listDocument = bean.getDocuments();
                        }
                        // A free course always shows the play label. A paid course shows the play
                        // label once is_buy is 1 and the buy label otherwise, along with a monthly
                        // price; for example, a price "30" becomes "￥30/月".
                        if (bean.getIs_free() == isFree) {// 免费
                            isFreed = true;
                            tvMoney.setText("免费");
                            tvMoney.setTextColor(getResources().getColor(R.color.text_blue));
                            tvFreeOrNo.setVisibility(View.GONE);
                            btnPlay.setText("立即播放");
                        } else {
                            if (bean.getIs_buy() == isBuy) {
                                btnPlay.setText("立即播放");
                                isBuyed = true;
                            } else {
                                btnPlay.setText("立即购买");
                                isBuyed = false;
                            }
                            tvMoney.setText("￥" + bean.getPrice() + "/月");
                            tvMoney.setTextColor(getResources().getColor(R.color.text_red));
                            tvFreeOrNo.setVisibility(View.VISIBLE);
                        }
                        // Both counters go through UIUtil.getStringNum before display. view_num is
                        // turned into a string first.
                        tvPeopleNum.setText("" + UIUtil.getStringNum("" + bean.getView_num()));
                        tvAttentionNum.setText("" + UIUtil.getStringNum(bean.getFav_num()));

                        tvTitle.setText("" + bean.getName());
                        if (bean.getDesc_star() != null) {
                            tvCourseDesc.setText("" + bean.getDesc_star());
                        }

                        tvTeacherExpress.setText("" + bean.getExplain_star());
                        tvTeacherService.setText("" + bean.getService_star());
                        tvZHPingfen.setText("" + bean.getTotal_star());
                        tvPinglun.setText("评论 (" + bean.getComment_total() + ")");
                        // The composite score is divided by 3 and rounded with Math.rint before
                        // choosing a star count. A total of 12 gives 4 filled stars, while any
                        // result outside 1 to 5, such as 0, leaves all five empty.
                        getStar((int) Math.rint(bean.getTotal_star() / 3));
                        // Sets the heart icon and isCollect from the server's favourites flag, so
                        // every reply overrides local toggles.
                        if (bean.getFavorites() == isFav) {
                            isCollect = true;
                            imgCollect.setImageResource(R.drawable.tj_xinhover);
                        } else {
                            isCollect = false;
                            imgCollect.setImageResource(R.drawable.tj_xin);
                        }

                        ImageLoaderUtil.loadImg(bean.getImage(), imgPlay);

                    } else {
                        isLoadlessions = false;
                        showToast(result.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                isLoadlessions = false;
                hideLoading();
                showToast("数据获取失败,下拉刷新");
            }
        };
        showLoading();
        HttpUtil.post(actionID, paramsMap, responseHandler);
    }

    /**
     * Puts all three tab underlines into their inactive image before one of them is highlighted.
     */
    public void setReset() {
        imgFlag1.setImageResource(R.drawable.xian_zhi);
        imgFlag2.setImageResource(R.drawable.xian_zhi);
        imgFlag3.setImageResource(R.drawable.xian_zhi);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Once both the lessons and comments requests have succeeded, any touch disables the outer
        // pull-to-refresh. Nothing here turns it back on, so after the first full load only
        // onResume reloads the details. The comments panel swipe is not affected, and the event is
        // still passed on below.
        if (isLoadlessions && isLoadComments) {
            swipe.setEnabled(false);
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first, including the back click registered on the title
        // bar.
        super.onClick(v);

        switch (v.getId()) {
        case R.id.imgStop:
        case R.id.btnPlay: {// 购买按钮
            // A bought or free course opens the player with the course data, its detail and
            // document lists and the current flags as extras.
            if (isBuyed || isFreed) {// 购买；播放
                Intent in = new Intent();
                in.setClass(mContext, PlayVedioActivity.class);
                in.putExtra("id", "" + bean.getId());
                in.putExtra("url", bean.getImage());
                in.putExtra("vedioid", bean.getCode());
                in.putExtra("code", bean.getCode());
                in.putExtra("detail", (Serializable) listDetail);
                in.putExtra("document", (Serializable) listDocument);
                in.putExtra("name", bean.getName());
                in.putExtra("service", "" + bean.getService_star());
                in.putExtra("explain", "" + bean.getExplain_star());
                in.putExtra("desc", "" + bean.getDesc_star());
                in.putExtra("total", bean.getTotal_star());
                in.putExtra("fav", isCollect);
                in.putExtra("isbuyed", isBuyed);
                in.putExtra("isFreed", isFreed);
                in.putExtra("iscomment", isCommented);
                in.putExtra("comment_total", "" + bean.getComment_total());
                // The player starts only after the lessons reply has arrived and
                // FunctionUtil.hasTokenStartaActivty returns true. It uses request code 1, and the
                // play is recorded right after the start.
                if (isLoadlessions && FunctionUtil.hasTokenStartaActivty(this)) {
                    startActivityForResult(in, 1);
                    getAddPlay();
                }
            } else {// 未购买->弹出popwindow
                // An unbought paid course opens PopBuyView for the lesson at the lesson price, or
                // LoginActivity when no token is stored.
                if (FunctionUtil.hasToken(this)) {
                    PopBuyView pop = new PopBuyView(lesson_id, "lesson", isFreed, bean.getImage(), bean.getName(),
                            bean.getPrice(), this);
                    pop.show(parent);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
            }

        }
            break;
        case R.id.llShare: {// 分享课程
            // The coupon request and the share dialog both require hasTokenStartaActivty to pass.
            if (FunctionUtil.hasTokenStartaActivty(this)) {
                getShare();
                UmengShareUtil ush = UmengShareUtil.getInstance(this, "testtitle", "sharecontent",
                        "http://www.baidu.com", "http://www.baidu.com");
                ush.doShare(this);
            }
        }
            break;
        case R.id.llCollect:// 关注
            if (FunctionUtil.hasTokenStartaActivty(this)) {
                // Picks save or delete from the current local flag. See getFavdelete for how the
                // flag follows the server.
                if (!isCollect) {
                    getFavdsave();
                } else {
                    getFavdelete();
                }
            }
            break;
        case R.id.tvDetail: {// 详情
            setReset();
            imgFlag1.setImageResource(R.drawable.xian_02);
            getShowDetail();

        }
            break;
        // The resources tab rebuilds its rows from listDocument on every open, so it reflects the
        // latest lessons reply.
        case R.id.tvRecourse: {// 资源
            setReset();
            resetText();
            imgFlag2.setImageResource(R.drawable.xian_02);
            scroll.setVisibility(View.VISIBLE);
            llListView.setVisibility(View.GONE);
            tvResource.setTextColor(getResources().getColor(R.color.titlebar));
            llDemailParent.removeAllViews();
            // The sum is reset before the loop so that repeated opens do not keep adding up. For
            // example, prices "1.5" and "2" give 3.5.
            allMoney = 0;
            for (int i = 0; i < listDocument.size(); i++) {
                allMoney += Double.parseDouble(listDocument.get(i).getPrice());
                ResourceView resoruce = new ResourceView(mContext, listDocument.get(i));
                // ResourceView.setOnclickListenerLoad is called only when neither the course nor
                // that single document has is_buy equal to 1.
                if (!isBuyed && listDocument.get(i).getIs_buy() != 1) {
                    resoruce.setOnclickListenerLoad();
                }
                llDemailParent.addView(resoruce);
            }
            // The purchase bar below the documents is built only when there is at least one
            // document. An empty list shows the placeholder instead.
            if (listDocument != null && listDocument.size() != 0) {
                View linearLayoutbuyView = LayoutInflater.from(mContext).inflate(R.layout.layout_resourse_buy_or_buyed_view,
                        null);
                LinearLayout llBuyCost = (LinearLayout) linearLayoutbuyView.findViewById(R.id.ll_resourse_buy_view);
                View viewLine = linearLayoutbuyView.findViewById(R.id.view_resout_buy_view_line);
                Button btnBuyOrBuyed = (Button) linearLayoutbuyView.findViewById(R.id.btnBuyOrBuyed);
                TextView tvResourseCost = (TextView) linearLayoutbuyView.findViewById(R.id.tvResourseCost);
                // The bar is added only for a bought or free course. A paid course that has not
                // been bought lists its documents with no bar.
                if (isBuyed || isFreed) {
                    llDemailParent.addView(linearLayoutbuyView);
                }
                if (isBuyed) {
                    btnBuyOrBuyed.setBackgroundResource(R.drawable.buy_gray_bg);
                    btnBuyOrBuyed.setText("已购买");
                    llBuyCost.setVisibility(View.GONE);
                    viewLine.setVisibility(View.GONE);
                } else {
                    if (isFreed) {// 免费

                        // For a free course, the bought state of the whole document package is
                        // read from the first document only.
                        if (listDocument.get(0).getIs_buy() == 1) {// 资源包已购买
                            btnBuyOrBuyed.setBackgroundResource(R.drawable.buy_gray_bg);
                            btnBuyOrBuyed.setText("已购买");
                            llBuyCost.setVisibility(View.GONE);
                            viewLine.setVisibility(View.GONE);
                        } else {
                            // Formats the total with two decimals, so 3.5 displays as "￥3.50".
                            // PopBuyView receives the unformatted "3.5".
                            DecimalFormat df = new DecimalFormat("######0.00");
                            tvResourseCost.setText("￥" + df.format(allMoney));
                            btnBuyOrBuyed.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (FunctionUtil.hasToken(CourseDetailActivity.this)) {
                                        PopBuyView pop = new PopBuyView(lesson_id, "document", isFreed, bean.getImage(),
                                                bean.getName(), "" + allMoney, CourseDetailActivity.this);
                                        pop.show(parent);
                                    } else {
                                        startActivity(new Intent(CourseDetailActivity.this, LoginActivity.class));
                                    }
                                }
                            });
                        }
                    }
                }
            } else {
                tvNoResure.setVisibility(View.VISIBLE);
                llDemailParent.addView(tvNoResure);
            }
        }

            break;
        // Only switches the visible panel. The comment list was already filled by loadData, so no
        // request is made here.
        case R.id.tvPinglun: {// 评论

            setReset();
            resetText();
            imgFlag3.setImageResource(R.drawable.xian_02);
            scroll.setVisibility(View.GONE);
            llListView.setVisibility(View.VISIBLE);
            tvPinglun.setTextColor(getResources().getColor(R.color.titlebar));
        }

            break;
        case R.id.tv_course_demail_edpinglun: {// 评论
            // Writing a comment needs a stored token. When isCommented holds, a toast replaces the
            // PinglunActivity launch, and the onResume reload after returning refreshes the state.
            if (FunctionUtil.hasToken(this)) {
                Intent it = new Intent();
                it.setClass(mContext, PinglunActivity.class);
                it.putExtra("id", "" + lesson_id);
                it.putExtra("url", bean.getImage());
                it.putExtra("name", tvTitle.getText().toString());
                if (isCommented) {
                    showToast("您已评论");
                } else {
                    startActivityForResult(it, 1);
                }
            } else {
                showToast("您还没有登录，不能进行评论");
            }

        }

            break;
        default:
            break;
        }
    }

    /**
     * Paging trigger for comments: when scrolling stops with the footer in view, the next page is
     * requested.
     */
    public void setScrollListener() {
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // One is subtracted for the header row. With 10 comments the footer is at
                    // position 11, giving 10, which equals the list size and triggers a load.
                    lastVisibleIndex = view.getLastVisiblePosition() - 1;
                    if (listComment.size() != 0) {
                        if (listComment.size() == lastVisibleIndex) {
                            if (hasMore) {
                                // The page number advances before the request. The footer shows
                                // its spinner until the reply resets the footer text.
                                pageNo++;
                                getCommentsList();
                                foot_pbar.setVisibility(View.VISIBLE);
                                foot_text.setText("正在加载更多数据");
                            } else {
                                foot_pbar.setVisibility(View.GONE);
                                foot_text.setText("没有更多数据");
                            }

                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This value is only logged. The idle handler recomputes lastVisibleIndex before
                // using it.
                lastVisibleIndex = firstVisibleItem + visibleItemCount - 2;
                Log.v("", "lastVisibleIndex  " + lastVisibleIndex + "firstVisibleItem  " + firstVisibleItem
                        + " visibleItemCount " + visibleItemCount);
            }
        });
    }

    /**
     * Sets all five star images to the empty drawable. Each fill method and getStar start from
     * this state.
     */
    private void resetImgStar() {
        img1.setImageResource(R.drawable.wd_kxx);
        img2.setImageResource(R.drawable.wd_kxx);
        img3.setImageResource(R.drawable.wd_kxx);
        img4.setImageResource(R.drawable.wd_kxx);
        img5.setImageResource(R.drawable.wd_kxx);
    }

    private void getStarOne() {
        resetImgStar();
        img1.setImageResource(R.drawable.wd_kxxhover);
    }

    /**
     * Each getStar method resets the stars, calls the one below it and then fills its own image,
     * so the filled stars always run consecutively from img1.
     */
    private void getStarSecond() {
        resetImgStar();
        getStarOne();
        img2.setImageResource(R.drawable.wd_kxxhover);
    }

    private void getStarThree() {
        resetImgStar();
        getStarSecond();
        img3.setImageResource(R.drawable.wd_kxxhover);
    }

    private void getStarFour() {
        resetImgStar();
        getStarThree();
        img4.setImageResource(R.drawable.wd_kxxhover);
    }

    /**
     * Values 1 to 5 fill that many stars from the left, and 5 is four stars plus img5. Any other
     * value, including 0 or negatives, leaves all five empty after the reset.
     */
    private void getStar(int star) {
        resetImgStar();
        switch (star) {
        case 1: {
            getStarOne();
        }
            break;
        case 2: {
            getStarSecond();
        }
            break;
        case 3: {
            getStarThree();
        }
            break;
        case 4: {
            getStarFour();
        }
            break;
        case 5: {
            getStarFour();
            img5.setImageResource(R.drawable.wd_kxxhover);
        }
            break;
        default:
            break;
        }
    }
}
