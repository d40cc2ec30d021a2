/*
 * Dialog that confirms paying for a lesson with a study coupon. It shows the coupon count it was
 * given as the remaining amount and a fixed usage of one. Cancel just closes it. Confirm posts an
 * orders/cardpay request with the lesson id and the stored token. The context must be a
 * CourseDetailActivity, because it is cast to one to show and hide the loading indicator, show
 * toasts and reload the lessons after a successful purchase.
 */
package com.braviro.teacher06.dlg;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.braviro.teacher06.R;
import com.braviro.teacher06.avtivity.CourseDetailActivity;
import com.braviro.teacher06.networkutil.HttpResult;
import com.braviro.teacher06.networkutil.HttpUtil;
import com.braviro.teacher06.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class PayForTicketDialogView extends Dialog{


    private TextView tvNum_remain;
    private TextView tvNum_use;

    private Button	btnSure;
    private Button btnCancel;
    private ImageView imgHelp;
    /**
     * Number of coupons the caller found, shown as the remaining count.
     */
    private int listSize;
    private Context context;
    private String car_id;
    /**
     * Sent as lesson_id in the cardpay request.
     */
    private String lession_id;//课程id

    /**
     * size is the coupon count, id is a coupon card id and lession_id is the lesson being bought;
     * the commonDialog style is applied through the superclass.
     */
    public PayForTicketDialogView(Context context, int size, String id,String lession_id) {
        super(context, R.style.commonDialog);
        this.context=context;
        this.listSize=size;
        this.car_id=id;
        this.lession_id=lession_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_ticket);
        setCanceledOnTouchOutside(true);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The dialog is 90% of the screen width, so on a 1080 px wide screen lp.width becomes 972.
        lp.width = (int) (outMetrics.widthPixels * 0.9); // 宽度
        // dimAmount only takes effect together with FLAG_DIM_BEHIND, added below; 0.6 darkens the
        // content behind to 60%.
        lp.dimAmount=0.6f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        tvNum_remain=(TextView) findViewById(R.id.tvRemain);
        tvNum_use=(TextView) findViewById(R.id.tvUse);

        tvNum_remain.setText(listSize+"");
        // A purchase always uses exactly one coupon, so the usage field is fixed at 1.
        tvNum_use.setText("1");

        imgHelp=(ImageView) findViewById(R.id.imgHelp);

        btnCancel=(Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnSure=(Button) findViewById(R.id.btnSure);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOrdersByCardpay();
            }
        });
    }

    /**
     * 学习券支付
     *
     */
    private void getOrdersByCardpay() {
        String actionID="orders/cardpay";
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("lesson_id", lession_id);

        // The token saved in SharedPreferences; an empty string is sent if none is stored.
        paramsMap.put("token", SharedPreferencesUtil.getString(context,"token",""));
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ((CourseDetailActivity)context).hideLoading();
                // The loading indicator is hidden before this check, so it clears on every
                // response; a null body leaves the dialog open with no message.
                if(responseBody!=null){
                    HttpResult result= HttpUtil.getHttpResult(responseBody);
                    if(result.isSuccess()){
                        Toast.makeText(context, "购买成功", Toast.LENGTH_SHORT).show();
                     ((CourseDetailActivity)context).getLessons();
                        dismiss();
                    }else{
                        ((CourseDetailActivity)context).showToast(result.getMessage());
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                ((CourseDetailActivity)context).hideLoading();
                ((CourseDetailActivity)context).showToast("获取数据失败,请重试!");
            }
        };
        ((CourseDetailActivity)context).showLoading();
        HttpUtil.post(actionID, paramsMap, responseHandler);
    }

}
