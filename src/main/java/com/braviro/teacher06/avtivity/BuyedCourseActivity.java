/*
 * Lists the courses the user has bought and lets a pull-down gesture reload them. getAllCourse
 * posts the saved token to "users/lessons". Its callbacks swap in the new list, update the
 * adapter, and switch an empty-state panel whose two texts report "nothing bought" or a load
 * error. Leaving through the title bar or the back key sets result code 3 when a token exists.
 * onActivityResult reloads on code 4 and finishes on code 3, so a 3 from a child screen closes
 * this one as well.
 */
package com.braviro.teacher06.avtivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.braviro.teacher06.R;
import com.braviro.teacher06.adapter.CourseAdapter;
import com.braviro.teacher06.base.BaseActivity;
import com.braviro.teacher06.bean.CourseBean;
import com.braviro.teacher06.div.SZTitleBar;
import com.braviro.teacher06.networkutil.HttpResult;
import com.braviro.teacher06.networkutil.HttpUtil;
import com.braviro.teacher06.util.FunctionUtil;
import com.braviro.teacher06.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class BuyedCourseActivity extends BaseActivity {
    private SZTitleBar titleBar;
    private ListView lv;
    private CourseAdapter adapter;
    private List<CourseBean> listCourse;
    private LinearLayout llCarching,llCarched,llNoBuyCourse;
    private SwipeRefreshLayout swipe;
    private TextView tvText1,tvText2;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_buyed_course);
        // Non-null from the start, so the size checks in onFailure work even before any success.
        listCourse = new ArrayList<>();
        adapter = new CourseAdapter(this);
        initTitleBar();
        initView();
        // Data is fetched at start only when the token check returns true.
        if (FunctionUtil.hasTokenStartaActivty(this)) {
            getAllCourse();
        }

    }

    private void initTitleBar(){
        titleBar=(SZTitleBar) findViewById(R.id.titlebar);
        // Mirrors onBackPressed: result 3 is set only when a token exists, and the screen closes
        // either way.
        titleBar.setLeftFinish(R.drawable.fanhui_03, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(FunctionUtil.hasToken(BuyedCourseActivity.this))
                    setResult(3);
                finish();
            }
        });
        titleBar.setTitle("已购课程");
    }


    private void initView(){
        tvText1= (TextView) findViewById(R.id.tvText1);
        tvText2= (TextView) findViewById(R.id.tvText2);
        // Default empty-state wording. The load callbacks may rewrite it later.
        tvText1.setText("还没有购买任何课程");
        tvText2.setText("赶紧去购买一些吧");
        llNoBuyCourse=(LinearLayout) findViewById(R.id.layoutNoBueCourse);
        // The empty-state panel stays hidden until a response returns an empty list, or the
        // network fails with no course listed.
        llNoBuyCourse.setVisibility(View.GONE);
        lv = (ListView) findViewById(R.id.lv);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                intent.setClass(BuyedCourseActivity.this, CourseDetailActivity.class);
                // The position indexes listCourse, which is the instance last given to the
                // adapter.
                intent.putExtra("id",listCourse.get(i).getId());
                startActivity(intent);
            }
        });

        swipe= (SwipeRefreshLayout) findViewById(R.id.swipeBuyedCourse);
        swipe.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull spinner is dropped at once. Progress is shown by showLoading inside
                // getAllCourse instead.
                swipe.setRefreshing(false);
                getAllCourse();
            }
        });

    }

    private void getAllCourse(){
        String actionID="users/lessons";
        Map<String,String> paramsMap=new HashMap<>();
        paramsMap.put("token", SharedPreferencesUtil.getString(this,"token",""));
        AsyncHttpResponseHandler responseHandler=new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                hideLoading();
                if(arg2!=null){
                    HttpResult result=HttpUtil.getHttpResult(arg2);
                    if(result.isSuccess()){
                        if (result.getData()!=null){
                            // Replaces the list with the parsed one. The panel is shown for zero
                            // items and hidden otherwise.
                            listCourse= HttpUtil.getResultBeans(result,CourseBean.class);
                            if (listCourse.size()==0){

                                llNoBuyCourse.setVisibility(View.VISIBLE);
                            } else {
                                llNoBuyCourse.setVisibility(View.GONE);
                            }
                            // Restores the "nothing bought" texts and re-shows tvText2, because an
                            // earlier error branch may have rewritten tvText1 or hidden tvText2.
                            if (listCourse.size()==0){
                                tvText1.setText("还没有购买任何课程");
                                tvText2.setText("赶紧去购买一些吧");
                                tvText2.setVisibility(View.VISIBLE);
                                llNoBuyCourse.setVisibility(View.VISIBLE);
                            }
                            adapter.setData(listCourse);

                        }

                    }else {
                        // The server reported failure. The message is toasted and tvText1 changes,
                        // but the panel's visibility is left as it was, so the text shows only if
                        // the panel is already visible.
                        showToast(result.getMessage());
                        tvText1.setText("数据获取失败");
                        tvText2.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                // The network failed. The text invites a pull-down, which calls getAllCourse again
                // through onRefresh; the panel shows it unless courses are listed.
                tvText1.setText("数据获取失败，");
                tvText2.setText("下拉重新加载...");
                tvText2.setVisibility(View.VISIBLE);
                if (listCourse.size()==0)
                    llNoBuyCourse.setVisibility(View.VISIBLE);
                hideLoading();
                showToast("数据获取失败，请重试！");
            }
        };
        showLoading();
        HttpUtil.post(actionID, paramsMap, responseHandler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 4 from a started activity triggers a reload. Code 3 closes this screen too, passing
        // the close along.
        if(resultCode==4){
            getAllCourse();
        }
        if(resultCode==3){
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The same result rule as the title bar's back button: 3 only when a token exists.
        if (FunctionUtil.hasToken(this))
            setResult(3);
        finish();
    }
}
