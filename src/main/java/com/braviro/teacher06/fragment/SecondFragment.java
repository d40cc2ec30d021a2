/*
 * Shows a paged, filterable course list: a header row holds a category picker with parent and
 * child tags, a teacher picker and hot/new sort buttons, and a footer row reports load-more state.
 * loadData clears every filter, then fetches categories, teachers and page 1 of the courses. A
 * filter or sort change calls loadCourseListData, which keeps the filters and refetches from page
 * 1. Scrolling the footer into view while hasMore is true fetches the next page and appends it to
 * listCourse. listNo tags each page-1 request so replies meant for a list that has since been
 * reset are dropped, and pageNo is wound back when a later page fails.
 */
package com.braviro.teacher06.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.braviro.teacher06.R;
import com.braviro.teacher06.adapter.SecondCourseAdapter;
import com.braviro.teacher06.avtivity.CourseDetailActivity;
import com.braviro.teacher06.base.BaseFragment;
import com.braviro.teacher06.bean.CategorieBean;
import com.braviro.teacher06.bean.CourseBean;
import com.braviro.teacher06.bean.myCategorieBean;
import com.braviro.teacher06.div.TagView_Style;
import com.braviro.teacher06.div.myTagView_Style;
import com.braviro.teacher06.networkutil.HttpResult;
import com.braviro.teacher06.networkutil.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Registered as the click listener of both sort buttons through onClick. The swipe layout gets its
 * own anonymous refresh listener in initViews, so the onRefresh override here is not the one run
 * on a pull.
 */
public class SecondFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    private View mMainView;
    private myTagView_Style item1;
    private TagView_Style item2;

    List<CategorieBean> listChild;

    /**
     * Replaced by each teachers reply and handed to item2.
     */
    List<CategorieBean> listParentTeacher;

    /**
     * Replaced by the flat category list of each categories reply; getmyListStyle builds
     * listMyCateParent from it.
     */
    List<CategorieBean> listParentStyle;
    private List<myCategorieBean> listMyCateParent;

    /**
     * Courses of every page fetched since the last reset, in reply order; with the header at list
     * position 0, position p shows index p - 1.
     */
    List<CourseBean> listCourse;

    private SwipeRefreshLayout swipe;
    private ListView lv;
    private View headView;

    private SecondCourseAdapter adapter;

    private Button btnHot;
    private Button btnNew;

    /**
     * Footer row under the courses. While foot_pbar is visible a next page is in flight, and the
     * scroll listener asks for no further page.
     */
    View footView;
    TextView foot_text;
    ProgressBar foot_pbar;
    CourseBean bean;

    /**
     * The three filters are sent as request strings, and loadData sets all of them back to empty.
     */
    private String category_id = "";//科目分类id
    private String teacher_id = "";//教师id
    private String sort = "";//排序（new 最新，hot 最热）
    /**
     * Raised by the scroll listener before each next-page request and set back to 1 by every
     * reset.
     */
    private int pageNo = 1;//页码,默认为1

    /**
     * Written by both scroll callbacks; onScrollStateChanged compares only the value it has just
     * fetched itself.
     */
    private int lastVisibleIndex;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_second, container, false);
        // The lists exist before any request, so the click and scroll handlers can read them
        // before the first reply arrives.
        listChild = new ArrayList<>();
        listParentTeacher = new ArrayList<>();
        listParentStyle = new ArrayList<>();
        listCourse = new ArrayList<>();
        adapter = new SecondCourseAdapter(getActivity());
        // The order matters: loadData uses the buttons, item2 and footer views that initCourseList
        // creates, and setScrollListener needs lv.
        initViews(inflater);
        initCourseList();
        loadData();
        setScrollListener();
        return mMainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initBanner();
    }

    private void initViews(LayoutInflater inflater) {
        swipe = (SwipeRefreshLayout) mMainView.findViewById(R.id.swipeSecond);
        swipe.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Pull-to-refresh hides its own spinner at once and runs a full reset through loadData,
        // whose requests each call showLoading.
        swipe.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        swipe.setRefreshing(false);
                        loadData();
                    }
                });
    }

    private void initCourseList() {
        // Inflated with no parent, because addFooterView attaches it to the list.
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer_view, null);
        footView.setEnabled(false);
        foot_pbar = (ProgressBar) footView.findViewById(R.id.loading_bar);
        foot_text = (TextView) footView.findViewById(R.id.loading_text);

        lv = (ListView) mMainView.findViewById(R.id.lvSecond);


        headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_second_head_view, null);
        item1 = (myTagView_Style) headView.findViewById(R.id.tag_style_item1);
        // A chosen child category wins over its parent: parent 3 with no child gives category_id
        // 3, and parent 3 with child 7 gives 7. Each change refetches page 1 and keeps the teacher
        // and sort filters.
        item1.setOnChangedStyleListener(new myTagView_Style.onChangedParentStyleListener() {
            @Override
            public void setText(String parent, String child) {
                if(child.length()==0){
                    category_id = parent;
                }else{
                    category_id = child;
                }

                loadCourseListData();
            }
        });
        item2 = (TagView_Style) headView.findViewById(R.id.tag_teacher_item2);
        // Only the parent value becomes the teacher filter.
        item2.setOnChangedListener(new TagView_Style.onChangedParentListener() {

            @Override
            public void setText(String parent, String child) {
                teacher_id = parent;
                loadCourseListData();
            }
        });
        // Fills the teacher picker with the still-empty list; getTeachers fills it again when its
        // reply arrives.
        item2.setDataTeacher(listParentTeacher, "teacher");
        btnHot = (Button) headView.findViewById(R.id.btnHot);
        btnHot.setOnClickListener(this);
        btnNew = (Button) headView.findViewById(R.id.btnNew);
        btnNew.setOnClickListener(this);

        // Header and footer are added before setAdapter. With both present, position 0 is the
        // header, 1..n are the courses and n + 1 is the footer.
        lv.addFooterView(footView);
        lv.addHeaderView(headView);

        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on the header and footer rows are ignored. With 3 courses, positions 1 to 3
                // open the courses at index 0 to 2, and position 4 is the footer.
                if (position != 0 && position != (listCourse.size() + 1)) {
                    Intent i = new Intent();
                    i.setClass(getActivity(), CourseDetailActivity.class);
                    i.putExtra("id", listCourse.get(position - 1).getId());
                    // Request code 1; onActivityResult reloads on any return, whatever the code or
                    // result.
                    startActivityForResult(i, 1);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A full reset, so filters chosen before opening a course are cleared.
        loadData();
    }

    private void initBanner() {
    }

    private void refresh() {

    }

    public void loadData() {
        // Does nothing unless the fragment is attached to its activity.
        if (isAdded()) {

            // Both sort buttons go back to the unselected background, and the three filters and
            // the paging are reset with them.
            btnNew.setBackgroundResource(R.drawable.blue_bg_sel);
            btnHot.setBackgroundResource(R.drawable.blue_bg_sel);
            sort = "";
            teacher_id = "";
			category_id = "";
            // Clears the teacher picker's choice to match the emptied teacher_id.
            item2.setClearChooseName();
            pageNo = 1;
            hasMore = false;
            foot_pbar.setVisibility(View.GONE);
            foot_text.setText("下拉加载更多数据");
            listCourse.clear();
            // Rebinding the adapter makes the list redraw from the cleared listCourse.
            lv.setAdapter(adapter);
            // Three independent requests whose replies can arrive in any order; each reply calls
            // hideLoading.
            getCategories();
            getTeachers();
            getCourseList();
        }
    }

    public void loadCourseListData() {
        // Keeps the current filters and sort; only the paging and the shown courses are reset.
        hasMore = false;
        pageNo = 1;

        listCourse.clear();
        // Lets the adapter redraw the emptied list before the page-1 reply arrives.
        adapter.notifyDataSetChanged();
        getCourseList();
    }

    @Override
    public void onRefresh() {

    }

    private void getCategories() {
        // Posts with no parameters. On success the flat list replaces listParentStyle and is
        // turned into the two-level tree for item1; a failed or unsuccessful reply leaves item1 as
        // it was.
        String actionID = "categories";
        Map<String, String> paramsMap = new HashMap<>();
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                hideLoading();
                if (responseBody != null) {
                    HttpResult result = HttpUtil.getHttpResult(responseBody);
                    if (result.isSuccess()) {
                        if (result.getData() != null) {
                            listParentStyle = HttpUtil.getResultBeans(result,
                                    CategorieBean.class);

                            getmyListStyle(listParentStyle);    //筛选培训风格父分类
                        }

                    } else {
                        showToast(result.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                hideLoading();
                showToast("数据获取失败，下拉刷新！");

            }
        };
        showLoading();
        HttpUtil.post(actionID, paramsMap, responseHandler);
    }

    /**
     * Parents are the entries whose pid is "0", and each gets the entries whose pid is its id, so
     * deeper entries land in no list. For {1, pid 0}, {5, pid 1}, {6, pid 1}, {2, pid 0} this
     * gives parent 1 with 5 and 6 and parent 2 with none, in input order.
     */
    public void getmyListStyle(List<CategorieBean> list) {
        // A new list is built on each call, so a repeated reply replaces the old list instead of
        // appending to it.
        listMyCateParent = new ArrayList<myCategorieBean>();

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getPid().equals("0")) {
                myCategorieBean myBean = new myCategorieBean();
                myBean.setId(list.get(i).getId());
                myBean.setName(list.get(i).getName());
                myBean.setListChild(getListChild(list.get(i).getId(), list));
                listMyCateParent.add(myBean);
            }
        }
        item1.setDataStyle(listMyCateParent);
    }

    /**
     * Scans the whole list for each parent, so building the tree costs parents times entries
     * comparisons. The local list shadows the listChild field, which stays untouched.
     */
    public List<CategorieBean> getListChild(String id, List<CategorieBean> list) {
        List<CategorieBean> listChild = new ArrayList<CategorieBean>();
        for (int j = 0; j < list.size(); j++) {
            if (id.equals(list.get(j).getPid())) {
                listChild.add(list.get(j));
            }
        }
        return listChild;
    }


    private void getTeachers() {
        // Same pattern as getCategories, but the reply goes straight to item2 as a flat list.
        String actionID = "teachers";
        Map<String, String> paramsMap = new HashMap<>();
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                hideLoading();
                if (responseBody != null) {
                    HttpResult result = HttpUtil.getHttpResult(responseBody);
                    if (result.isSuccess()) {
                        if (result.getData() != null) {
                            listParentTeacher = HttpUtil.getResultBeans(result,
                                    CategorieBean.class);
                            item2.setDataTeacher(listParentTeacher, "teacher");

                        }
                    } else {
                        showToast(result.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                hideLoading();
                showToast("数据获取失败，下拉刷新！");

            }
        };
        showLoading();
        HttpUtil.post(actionID, paramsMap, responseHandler);
    }


    /**
     * Sends the current filters, sort and page as strings; an empty filter goes out as an empty
     * string.
     */
    private void getCourseList() {
        String actionID = "lessons";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("category_id", "" + category_id);
        paramsMap.put("teacher_id", "" + teacher_id);
        paramsMap.put("sort", "" + sort);
        paramsMap.put("page", "" + pageNo);
        // Page 1 starts a new generation by raising listNo, and later pages reuse the current one.
        // If tapping hot sends page 1 as 3 and tapping new sends page 1 as 4 before the first
        // reply, the late reply tagged 3 is dropped.
        final int asked = pageNo == 1 ? ++listNo : listNo;
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                hideLoading();
                // A reply for an older generation is ignored entirely, so it neither adds courses
                // nor touches the footer.
                if (responseBody != null && asked == listNo) {
                    HttpResult result = HttpUtil.getHttpResult(responseBody);
                    if (result.isSuccess()) {
                        if (result.getData() != null) {
                            // Each page is appended, and adapter.setData gets the same listCourse.
                            listCourse.addAll(HttpUtil.getResultBeans(result,
                                    CourseBean.class));
                            adapter.setData(listCourse);

                            // The reply is parsed a second time to count the page. An empty page
                            // ends paging, but any non-empty page sets hasMore, so the end is
                            // found only when one more request returns nothing.
                            if(HttpUtil.getResultBeans(result,
                                    CourseBean.class).size()==0){
                                hasMore = false;
                                foot_pbar.setVisibility(View.GONE);
                                foot_text.setText("没有更多数据!");
                            }else{
                                hasMore = true;
                                foot_pbar.setVisibility(View.GONE);
                                foot_text.setText("上滑加载更多数据");
                            }
                        }
                    } else {
                        showToast(result.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                hideLoading();
                showToast("数据获取失败，下拉刷新！");
                // A failed next page is asked for again by the next scroll to the footer.
                if (asked == listNo && pageNo > 1) {
                    // Only later pages are wound back; a failed page 1 leaves the list empty until
                    // a refresh or a filter change.
                    pageNo--;
                    foot_pbar.setVisibility(View.GONE);
                    foot_text.setText("上滑加载更多数据");
                }
            }
        };
        showLoading();
        HttpUtil.post(actionID, paramsMap, responseHandler);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btnNew) {
            sort = "new";
            loadCourseListData();
            btnNew.setBackgroundResource(R.drawable.orage_bg);
            btnHot.setBackgroundResource(R.drawable.blue_bg_sel);
        } else if (id == R.id.btnHot) {
            sort = "hot";
            btnNew.setBackgroundResource(R.drawable.blue_bg_sel);
            btnHot.setBackgroundResource(R.drawable.orage_bg);
            loadCourseListData();
        }
    }

    /**
     * True after a non-empty page and false after an empty page or any reset; the scroll listener
     * asks for a next page only while it is true.
     */
    private boolean hasMore;
    /**
     * Raised by each request for page 1, so a late reply to the list before a reset is dropped.
     */
    private int listNo;

    /**
     * Paging is checked only when scrolling stops, not on every scroll frame.
     */
    public void setScrollListener() {
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 根据lastVisibleIndex判断滚动条是否到达最后一项
                if (scrollState == SCROLL_STATE_IDLE) {
                    lastVisibleIndex = view.getLastVisiblePosition();
                    // getLastVisiblePosition also counts the header and footer, so last - 1 equals
                    // the course count only when the footer row is on screen. With 10 courses the
                    // footer sits at 11, and 11 - 1 = 10 asks for the next page.
                    // While the footer shows a page loading, reaching it asks for nothing more.
                    if (listCourse.size() > 0 && listCourse.size() == lastVisibleIndex - 1
                            && foot_pbar.getVisibility() != View.VISIBLE) {
                        // pageNo is raised before the request so getCourseList sends the next
                        // page. Showing foot_pbar right after blocks repeat requests until the
                        // reply hides it.
                        if (hasMore) {
                            pageNo++;
                            getCourseList();
                            foot_pbar.setVisibility(View.VISIBLE);
                            foot_text.setText("正在加载更多数据!");

                        } else {
                            // Reaching the footer when no page is left shows the end message
                            // again.
                            foot_pbar.setVisibility(View.GONE);
                            foot_text.setText("没有更多数据!");

                        }
                    }
                }
            }

            // The estimate written here is replaced in onScrollStateChanged by
            // getLastVisiblePosition before it is compared.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // lastVisibleIndex表示你目前见到的最后一个item的位置。
                lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });
    }
}
