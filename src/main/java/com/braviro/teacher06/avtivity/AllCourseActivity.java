/*
 * Lists every course of the signed-in user. onCreate builds the adapter and list, then asks for
 * data only if a token check passes. getAllCourse posts the stored token to "users/lessons". On
 * success it replaces listAllCourse and hands that list to the adapter, which keeps the list
 * indexes and the rows aligned. Tapping a row opens CourseDetailActivity with that course's id.
 */
package com.braviro.teacher06.avtivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class AllCourseActivity extends BaseActivity {
    private SZTitleBar titleBar;
    private ListView lv;
    private CourseAdapter adapter;
    private List<CourseBean> listAllCourse;
    private LinearLayout llCarching,llCarched;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_all_course);
        // Starts empty, so before any load the click lookup and the adapter both see no rows.
        listAllCourse=new ArrayList<>();
        adapter=new CourseAdapter(this);
        initTitleBar();
        initView();
        // The request is made only when the check returns true. Otherwise the list stays empty.
        if (FunctionUtil.hasTokenStartaActivty(this))
            getAllCourse();

    }

    private void initTitleBar(){
        titleBar=(SZTitleBar) findViewById(R.id.titlebar);
        titleBar.setLeftClickFinish(R.drawable.fanhui_03,this);
        titleBar.setTitle("我的全部课程");
    }


    private void initView(){
        lv=(ListView) findViewById(R.id.lv);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i=new Intent();
                i.setClass(mContext,CourseDetailActivity.class);
                // The position indexes listAllCourse, which is the same instance handed to the
                // adapter, so rows and beans stay aligned.
                i.putExtra("id", listAllCourse.get(position).getId());
                startActivity(i);
            }
        });
    }

    private void getAllCourse(){
        String actionID="users/lessons";
        Map<String,String> paramsMap=new HashMap<>();
        // Reads the saved token, falling back to "" when none is stored.
        paramsMap.put("token", SharedPreferencesUtil.getString(this,"token",""));
        AsyncHttpResponseHandler responseHandler=new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                // Both callbacks hide the indicator that showLoading opened just before the post.
                hideLoading();
                // A null body or null data leaves the current list untouched. A server-side
                // failure only shows the returned message.
                if(arg2!=null){
                    HttpResult result=HttpUtil.getHttpResult(arg2);
                    if(result.isSuccess()){
                        if (result.getData()!=null){
                            // Replaces the field with the parsed list and passes that same
                            // instance to the adapter.
                            listAllCourse= HttpUtil.getResultBeans(result,CourseBean.class);
                            adapter.setData(listAllCourse);

                        }

                    }else {
                        showToast(result.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                hideLoading();
                showToast("数据获取失败，请重试！");
            }
        };
        showLoading();
        HttpUtil.post(actionID,paramsMap,responseHandler);
    }
}
