/*
 * Shows the user's coupons that the server returns for status "2" and writes their count into
 * tvAllOutTicket. The rows sit in a collapsible panel. Tapping llDirection flips isDown, swaps the
 * arrow icon, and either fills llParent with one OutTicketView per ticket's getCardlearns() or
 * empties it. getStudyTicket loads from "users/coupons" on create when the token check passes, and
 * again on result code 4. Each successful load replaces listTicket and calls initParent to wire
 * the toggle.
 */
package com.braviro.teacher06.avtivity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.braviro.teacher06.R;
import com.braviro.teacher06.base.BaseActivity;
import com.braviro.teacher06.bean.TicketBean;
import com.braviro.teacher06.div.OutTicketView;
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

/**
 *已过期学习券
 */
public class OutTicketActivity extends BaseActivity {
	private SZTitleBar titleBar;
	private TextView tvAllOutTicket;
	
	private LinearLayout llParent;
	private LinearLayout llDirection;
	private ImageView imgDirecton;
	
	private List<TicketBean>listTicket;
	/**
	 * Starts false, so the first tap expands the panel.
	 */
	boolean isDown;//判断是否为点开状态

	String status="2";//2=已过期
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_out_ticket);
		// Empty until the first successful load, so the field is never null when the toggle reads
		// it.
		listTicket = new ArrayList<TicketBean>();
		initTitleBar();
		initView();
		// Runs after initView, so tvAllOutTicket is already found when the response arrives.
		if(FunctionUtil.hasTokenStartaActivty(this)){
			getStudyTicket();
		}
		
	}
	private void initTitleBar(){
		titleBar = (SZTitleBar)findViewById(R.id.titlebar);
		titleBar.setLeftClickFinish(R.drawable.fanhui_03, this);
		titleBar.setTitle("已过期学习券");
	}
	
	private void initView(){
		tvAllOutTicket = (TextView)findViewById(R.id.tvAllOutTicket);		
		
	}
	/**
	 * Only wires the expand toggle; ticket rows are built on each expand, from the latest loaded
	 * list, not here. An empty first list attaches no listener, so the toggle does nothing.
	 */
	private void initParent(final List<TicketBean>listTicket){
		if(listTicket.size()==0||listTicket==null){
		
		}else{
			imgDirecton = (ImageView)findViewById(R.id.imgActivityOutDirection);
			llParent = (LinearLayout)findViewById(R.id.llOutTicketParent);
			llDirection  = (LinearLayout)findViewById(R.id.llDirection);
			llDirection.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!isDown){
						imgDirecton.setImageResource(R.drawable.wd_xia);
						isDown=true;
						// The panel is cleared first, so repeated expands rebuild the rows instead
						// of stacking duplicates.
						llParent.removeAllViews();
						for(int i=0;i<OutTicketActivity.this.listTicket.size();i++){
							// Logs each card name under a blank tag before its row view is built.
							Log.v("  ", OutTicketActivity.this.listTicket.get(i).getCardlearns().getName());
							OutTicketView view = new OutTicketView(mContext,OutTicketActivity.this.listTicket.get(i).getCardlearns());
							llParent.addView(view);
						}
					}else{
						// Collapsing drops every row view and restores the right-pointing arrow.
						llParent.removeAllViews();
						imgDirecton.setImageResource(R.drawable.you);
						isDown=false;
					}

				}
			});
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// These are two separate checks: code 4 reloads the data and code 3 closes this screen.
		if(resultCode==4){
			getStudyTicket();
		}if(resultCode==3){
			finish();
		}
	}



	private void getStudyTicket() {
		final String actionID = "users/coupons";
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("status", status);
		// Falls back to an empty string when no token is stored.
		paramsMap.put("token", SharedPreferencesUtil.getString(mContext, "token", ""));
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				hideLoading();
				if (responseBody != null) {
					HttpResult result = HttpUtil
							.getHttpResult(responseBody);
					if (result.isSuccess()) {//返回结果成功，就会返回Data对象
						if (result.getData() != null) {
							listTicket = HttpUtil.getResultBeans(result, TicketBean.class);
							// For example, two expired tickets give "X2".
							tvAllOutTicket.setText("X"+listTicket.size());
							// Each successful reload keeps or replaces the click listener, which
							// reads the new list; isDown is kept, so an open panel shows the
							// earlier rows until toggled.
							initParent(listTicket);
						}
					} else {//如果返回的结果不成功，Message则表示提示信息
						// The server's own message is shown for a rejected request.
						showToast(result.getMessage());
					}
				}
			}


			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Network or HTTP failure: the list, count and panel stay unchanged.
				hideLoading();
				showToast("数据获取失败，请重试！");
			}
		};
		showLoading();
		HttpUtil.post(actionID, paramsMap, responseHandler);


	}




}
