/*
 * Full-screen popup where the user picks Alipay, WeChat or a study coupon to buy a lesson or a
 * document, and then places the order. The constructor inflates the layout, fills in the price,
 * title and image, and wires the click handlers. onClick records the chosen method in BUY_STYLE
 * and highlights its button. The confirm button then dispatches on BUY_STYLE and RESOURCE to one
 * of four order endpoints or to a coupon lookup. Each request posts the stored token and relies on
 * the host being a CourseDetailActivity for the loading indicator and toasts. A returned Orderbean
 * goes to WXPayUtil or PayUtil, while the coupon path opens PayForTicketDialogView instead.
 */
package com.braviro.teacher06.dlg;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.braviro.teacher06.R;
import com.braviro.teacher06.avtivity.CourseDetailActivity;
import com.braviro.teacher06.bean.Orderbean;
import com.braviro.teacher06.bean.TicketBean;
import com.braviro.teacher06.networkutil.HttpResult;
import com.braviro.teacher06.networkutil.HttpUtil;
import com.braviro.teacher06.pay.PayUtil;
import com.braviro.teacher06.util.ImageLoaderUtil;
import com.braviro.teacher06.util.SharedPreferencesUtil;
import com.braviro.teacher06.wxpay.WXPayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * A single onClick on this class handles the coupon, WeChat, Alipay, confirm and close controls.
 */
public class PopBuyView extends PopupWindow implements View.OnClickListener{

    /**
     * Layout element whose tap dismisses the popup, letting the user close it by touching outside
     * the panel.
     */
    private View v;
    private LinearLayout llTicket;
    private Button				btnTicket;
    private Button btnWx;
    private Button btnZFB;
    private Button btnOk;
    private Context context;
    private TextView				tvPrice;
    private TextView				tvTitle;
    private ImageView imgDelete;
    private ImageView imgHead;
    /**
     * Id of the lesson or document; sent as "id" in order requests and passed as the lesson id to
     * the coupon dialog.
     */
    private String id="";
    /**
     * Expected to be "lesson" or "document"; any other value makes confirm send nothing for the
     * WeChat and Alipay choices.
     */
    private String RESOURCE;
    private String name="";
    private String url="";
    private String price="";
    /**
     * Replaced by the parsed list on each successful coupon lookup.
     */
    private List<TicketBean> listTicket;
    /**
     * When true the coupon row is hidden, so only WeChat and Alipay can be chosen.
     */
    private boolean	isFreed=false;

    /**
     * Starts as ZFB, so confirming without tapping a method goes down the Alipay path.
     */
    String BUY_STYLE="ZFB";//WX微信,ZFB支付宝,TICKET学习券

    /**
     * Sent unchanged as the status parameter of users/coupons.
     */
    String status="0";//获取可用的学习券

    /**
     * "1" for Alipay and "2" for WeChat; it is assigned in onClick just before the order request
     * reads it.
     */
    private String pay_type="1";

    public PopBuyView(String id,String resource,boolean isFreed,String url,String name,String price,Activity context) {
        super(context);
        this.context=context;
        this.id=id;
        this.url=url;
        this.name=name;
        this.price=price;
        this.isFreed=isFreed;
        this.RESOURCE=resource;
        // Inflated with no parent; the view becomes the content through setContentView at the end
        // of the constructor.
        View view=View.inflate(context, R.layout.pop_buy_view, null);
        listTicket=new ArrayList<TicketBean>();
        initview(view);
        v=view.findViewById(R.id.view);

        // The lambda parameter v shadows the field v here; the call dismisses the whole popup.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Focus lets the popup receive key events such as back.
        this.setFocusable(true);
        // 设置弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 点back键和其他的地方使其消失
        this.setBackgroundDrawable(dw);
        // Both dimensions match the parent so the popup covers the whole screen, with the panel
        // placed inside the layout.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.update();
        this.setContentView(view);
    }

    private void initview(View view) {
        tvPrice=(TextView)view.findViewById(R.id.tv_pop_price);
        tvTitle=(TextView)view.findViewById(R.id.tv_pop_title);

        btnTicket=(Button)view.findViewById(R.id.btnTiket);
        btnTicket.setOnClickListener(this);
        //免费的不能用学习券
        llTicket=(LinearLayout)view.findViewById(R.id.llTicket);

        // Free items cannot be paid with coupons, so the whole coupon row is removed from layout.
        if(isFreed==true){
            llTicket.setVisibility(View.GONE);
        }
        btnWx=(Button)view.findViewById(R.id.btnWX);
        btnWx.setOnClickListener(this);

        btnZFB=(Button)view.findViewById(R.id.btnZFB);
        btnZFB.setOnClickListener(this);

        btnOk=(Button)view.findViewById(R.id.btn_pop_ok);
        btnOk.setOnClickListener(this);
        imgDelete=(ImageView)view.findViewById(R.id.img_pop_delete);
        imgDelete.setOnClickListener(this);
        imgHead=(ImageView)view.findViewById(R.id.img_pop_head);
        //填值
        tvPrice.setText("￥"+price);
        tvTitle.setText(""+name);
        // Loads the cover image from url into the header image view.
        ImageLoaderUtil.loadImg(url, imgHead);
    }

    /**
     * Acts as a toggle: it shows the popup anchored at the bottom centre of parent, or dismisses
     * it if it is already showing.
     */
    public void show(LinearLayout parent) {
        if (!this.isShowing()) {
            this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            this.dismiss();
        }
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.img_pop_delete:
                dismiss();
                break;
            case R.id.btnZFB:
                BUY_STYLE="ZFB";
                // All three buttons are reset before the chosen one is highlighted, so only one
                // ever appears selected.
                reset();
                btnZFB.setBackgroundResource(R.drawable.btn_orage_bg);
                break;
            case R.id.btnWX:
                BUY_STYLE="WX";
                reset();
                btnWx.setBackgroundResource(R.drawable.btn_orage_bg);
                break;
            case R.id.btnTiket:
                BUY_STYLE="TICKET";
                reset();
                btnTicket.setBackgroundResource(R.drawable.btn_orage_bg);
                break;
            case R.id.btn_pop_ok:
                // BUY_STYLE only ever holds WX, ZFB or TICKET, and none of these ends with
                // another, so endsWith picks exactly one branch.
                if(BUY_STYLE.endsWith("WX")){
                    // Set before the request because the request methods read the field, not a
                    // parameter.
                    pay_type="2";
                    if(RESOURCE.equals("lesson")){
                        getOrderswechatlesson();
                    }else if(RESOURCE.equals("document")){
                        getOrderswechatdocument();
                    }
                }else if(BUY_STYLE.endsWith("ZFB")){
                    pay_type="1";
                    if(RESOURCE.equals("lesson")){
                        getOrdersPaylesson();
                    }else if(RESOURCE.equals("document")){
                        getOrdersPaydocument();
                    }
                }else if(BUY_STYLE.endsWith("TICKET")){
                    // The coupon path ignores RESOURCE; the coupon dialog always buys through the
                    // lesson endpoint.
                    getStudyTicket();
                }

                break;
        }
    }
    /**
     * 切换按钮,恢复默认样式
     */
    private void reset() {
        // Puts every payment button back to the unselected background.
        btnTicket.setBackgroundResource(R.drawable.btn_sel);
        btnWx.setBackgroundResource(R.drawable.btn_sel);
        btnZFB.setBackgroundResource(R.drawable.btn_sel);
    }
    /**
     * 点击学习券
     *
     */
    private void getStudyTicket() {
        // Fetches the user's coupons; choosing coupon payment only opens the confirmation dialog
        // and does not pay yet.
        String actionID="users/coupons";
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("status", status);
        paramsMap.put("token", SharedPreferencesUtil.getString(context,"token",""));
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ((CourseDetailActivity)context).hideLoading();
                if(responseBody!=null){
                    HttpResult result= HttpUtil.getHttpResult(responseBody);
                    if(result.isSuccess()){
                        // If data is null, nothing further happens and the popup stays open with
                        // no message.
                        if(result.getData()!=null){
                            listTicket= HttpUtil.getResultBeans(result,TicketBean.class);
                            //若有学习券，则弹出dialog使用学习券支付
                            if(listTicket==null||listTicket.size()==0){
                                Toast.makeText(context, "没有学习券", Toast.LENGTH_SHORT).show();
                            }else{
                                // The dialog gets the coupon count, the first coupon's card id and
                                // this item's id; with three coupons it shows 3 as remaining.
                                PayForTicketDialogView dialog = new PayForTicketDialogView(context, listTicket.size(),
                                        listTicket.get(0).getCard_id(),id);
                                dialog.show();
                                // The dialog has its own window, so the popup can close as soon as
                                // the dialog is shown.
                                dismiss();
                            }
                        }
                    }else{
                        ((CourseDetailActivity)context).showToast(result.getMessage());
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                ((CourseDetailActivity)context).hideLoading();
                ((CourseDetailActivity)context).showToast("获取学习券失败");
            }
        };
        ((CourseDetailActivity)context).showLoading();
        HttpUtil.post(actionID, paramsMap, responseHandler);
    }
    /**
     * 微信支付用户购买课程
     */
       private void getOrderswechatlesson() {
        // Creates a WeChat order for a lesson.
        String actionID="orders/wechatlesson";
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SharedPreferencesUtil.getString(context,"token",""));
        paramsMap.put("id", id);
        paramsMap.put("pay_type", pay_type);
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ((CourseDetailActivity)context).hideLoading();
                if(responseBody!=null){
                    HttpResult result= HttpUtil.getHttpResult(responseBody);
                    if(result.isSuccess()){
                        if(result.getData()!=null){
                            // The order details from the response are parsed into an Orderbean and
                            // handed to the WeChat payment helper obtained through
                            // getInstance(context).
                            Orderbean bean=HttpUtil.getResultBean(result,Orderbean.class);
                            WXPayUtil.getInstance(context).wxPay(bean);
                            // Dismisses only after hand-off; an error or empty data leaves the
                            // popup open for another try.
                            dismiss();
                        }
                    }else{
                        ((CourseDetailActivity)context).showToast(result.getMessage());
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                ((CourseDetailActivity)context).hideLoading();
                ((CourseDetailActivity)context).showToast("获取数据失败，请重试!");
            }
        };
        ((CourseDetailActivity)context).showLoading();
        HttpUtil.post(actionID, paramsMap, responseHandler);
    }

    /**
     * 微信支付用户购买文档资料
     */
    private void getOrderswechatdocument() {
        // Same flow as the WeChat lesson order, but against the document endpoint.
        String actionID="orders/wechatdocument";
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SharedPreferencesUtil.getString(context,"token",""));
        paramsMap.put("id", id);
        paramsMap.put("pay_type", pay_type);
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ((CourseDetailActivity)context).hideLoading();
                if(responseBody!=null){
                    HttpResult result= HttpUtil.getHttpResult(responseBody);
                    if(result.isSuccess()){
                        if(result.getData()!=null){
                            Orderbean bean=HttpUtil.getResultBean(result,Orderbean.class);
                            WXPayUtil.getInstance(context).wxPay(bean);
                            dismiss();
                        }
                    }else{
                        ((CourseDetailActivity)context).showToast(result.getMessage());
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                ((CourseDetailActivity)context).hideLoading();
                ((CourseDetailActivity)context).showToast("获取数据失败，请重试!");
            }
        };
        ((CourseDetailActivity)context).showLoading();
        HttpUtil.post(actionID, paramsMap, responseHandler);
    }

    /**
     * 支付宝支付用户购买课程
     */
    private void getOrdersPaylesson() {
        // Creates an Alipay order for a lesson; id and pay_type are sent as in the WeChat
        // requests.
        String actionID="orders/paylesson";
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SharedPreferencesUtil.getString(context,"token",""));
        paramsMap.put("id", id);
        paramsMap.put("pay_type", pay_type);
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ((CourseDetailActivity)context).hideLoading();
                if(responseBody!=null){
                    HttpResult result= HttpUtil.getHttpResult(responseBody);
                    if(result.isSuccess()){
                        if(result.getData()!=null){
                            // The parsed Orderbean goes to the PayUtil singleton to start Alipay
                            // payment, then the popup closes.
                            Orderbean bean=HttpUtil.getResultBean(result,Orderbean.class);
                            PayUtil.getInstance(context).pay(bean);
                            dismiss();
                        }
                    }else{
                        ((CourseDetailActivity)context).showToast(result.getMessage());
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                ((CourseDetailActivity)context).hideLoading();
                ((CourseDetailActivity)context).showToast("获取数据失败，请重试!");
            }
        };
        ((CourseDetailActivity)context).showLoading();
        HttpUtil.post(actionID, paramsMap, responseHandler);
    }

    /**
     * 支付宝支付用户购买资料
     */
    private void getOrdersPaydocument() {
        // Same flow as the Alipay lesson order, but against the document endpoint.
        String actionID="orders/paydocument";
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("token", SharedPreferencesUtil.getString(context,"token",""));
        paramsMap.put("id", id);
        paramsMap.put("pay_type", pay_type);
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ((CourseDetailActivity)context).hideLoading();
                if(responseBody!=null){
                    HttpResult result= HttpUtil.getHttpResult(responseBody);
                    if(result.isSuccess()){
                        if(result.getData()!=null){
                            Orderbean bean=HttpUtil.getResultBean(result,Orderbean.class);
                            // Payment starts through PayUtil before dismiss, so closing the popup
                            // does not cancel the hand-off.
                            PayUtil.getInstance(context).pay(bean);
                            dismiss();
                        }
                    }else{
                        ((CourseDetailActivity)context).showToast(result.getMessage());
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                ((CourseDetailActivity)context).hideLoading();
                ((CourseDetailActivity)context).showToast("获取数据失败，请重试!");
            }
        };
        ((CourseDetailActivity)context).showLoading();
        HttpUtil.post(actionID, paramsMap, responseHandler);
    }

}
