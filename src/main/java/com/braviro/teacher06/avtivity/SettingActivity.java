/*
 * Builds the settings screen and wires each row to its action. The logout button blanks the stored
 * token and opens the login screen for a result. The cache label shows the combined size of three
 * folders and is recomputed after a cleanup. Three switch rows read and write "1"/"2" strings in
 * shared preferences. Four arrow rows open other screens. When the login screen returns result
 * code 3, this screen launches MainActivity, passes 3 back to its own caller and closes.
 */
package com.braviro.teacher06.avtivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.braviro.teacher06.MainActivity;
import com.braviro.teacher06.R;
import com.braviro.teacher06.base.BaseActivity;
import com.braviro.teacher06.div.Item;
import com.braviro.teacher06.div.SZTitleBar;
import com.braviro.teacher06.util.DataCleanManager;
import com.braviro.teacher06.util.FunctionUtil;
import com.braviro.teacher06.util.SharedPreferencesUtil;

import java.io.File;

public class SettingActivity extends BaseActivity {
    private SZTitleBar titleBar;

    private Button btnCancel;
    private TextView tvCarch, tvCleanCache;
    /**
     * item1 to item3 are on/off switches backed by preference keys; item4 to item7 only open other
     * activities.
     */
    private Item item1, item2, item3, item4, item5, item6, item7;

    /**
     * imgid and isOn1..isOn3 mirror the stored switch values. The click handlers flip these
     * flags instead of re-reading preferences, so they must be set before the listeners are
     * attached.
     */
    int imgid;
    boolean isOn1, isOn2, isOn3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated first, because initTitleBar and initView look up their views
        // with findViewById.
        setContentView(R.layout.activity_setting);

        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        titleBar = (SZTitleBar) findViewById(R.id.titlebar);
        titleBar.setLeftClickFinish(R.drawable.fanhui_03, this);
        titleBar.setTitle("设置");
    }

    private void initView() {
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //清除token并跳转登录
                SharedPreferencesUtil.setString(SettingActivity.this, "token", "");
                // The token is blanked before login opens. onActivityResult ignores the request
                // code 1 and reacts only to resultCode 3.
                startActivityForResult(new Intent(SettingActivity.this, LoginActivity.class), 1);
            }
        });

        tvCarch = (TextView) findViewById(R.id.tvCarch);
        tvCleanCache = (TextView) findViewById(R.id.tvCleanCache);

        // The label shows the sum of three folder sizes: the external cache dir, the external
        // Movies files dir and /data/data/<package>/shared_prefs. The sum is formatted and turned
        // into a String by appending "". If any step throws, the stack trace is printed and the
        // label keeps its layout text.
        try {
            tvCarch.setText(
                    DataCleanManager.getFormatSize(
                            DataCleanManager.getFolderSize(mContext.getExternalCacheDir()) +
                                    DataCleanManager.getFolderSize(mContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES)) +
                                    DataCleanManager.getFolderSize(new File("/data/data/"
                                            + mContext.getPackageName() + "/shared_prefs"))) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvCleanCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //清理缓存
                DataCleanManager.cleanExternalCache(mContext);
                // The cleaners run before the size is measured again, so the label reflects what
                // remains after cleaning.
                DataCleanManager.cleanSharedPreference(mContext);

                try {
                    // This repeats the size expression from above. If the set of measured folders
                    // changes, both places must be kept in step.
                    tvCarch.setText(
                            DataCleanManager.getFormatSize(
                                    DataCleanManager.getFolderSize(mContext.getExternalCacheDir()) +
                                            DataCleanManager.getFolderSize(mContext.getExternalFilesDir(Environment.DIRECTORY_MOVIES)) +
                                            DataCleanManager.getFolderSize(new File("/data/data/"
                                                    + mContext.getPackageName() + "/shared_prefs"))) + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //设置
        /**
         * 流量
         */
        item1 = (Item) findViewById(R.id.item1);
        item1.setTvTextForString("允许使用流量观看");
        // Only the exact value "1" counts as on. A missing key falls back to "2", so the switch
        // starts off on first run.
        if (SharedPreferencesUtil.getString(this, "flow_data", "2").equals("1")) {
            imgid = R.drawable.wd_kai;
            isOn1 = true;
        } else {
            imgid = R.drawable.wd_guan;
            isOn1 = false;
        }
        // The listener toggles isOn1 rather than re-reading preferences. The image and the stored
        // value always move together between wd_kai/"1" and wd_guan/"2".
        item1.setImageForCheckId(imgid, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image is looked up by R.id.img inside the clicked view v, so the listener
                // only works on a view that contains that ImageView.
                ImageView img = (ImageView) v.findViewById(R.id.img);
                if (!isOn1) {
                    img.setImageResource(R.drawable.wd_kai);
                    SharedPreferencesUtil.setString(SettingActivity.this, "flow_data", "1");
                    isOn1 = true;
                } else {
                    img.setImageResource(R.drawable.wd_guan);
                    SharedPreferencesUtil.setString(SettingActivity.this, "flow_data", "2");
                    isOn1 = false;
                }
            }
        });
        /**
         * down
         */
        item2 = (Item) findViewById(R.id.item2);
        item2.setTvTextForString("允许使用流量下载");
        int imgid2;
        // This follows the same rule as flow_data under the key "down": only "1" means on, and the
        // default "2" starts it off.
        if (SharedPreferencesUtil.getString(this, "down", "2").equals("1")) {
            imgid2 = R.drawable.wd_kai;
            isOn2 = true;
        } else {
            imgid2 = R.drawable.wd_guan;
            isOn2 = false;
        }
        item2.setImageForCheckId(imgid2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView img = (ImageView) v.findViewById(R.id.img);
                if (!isOn2) {
                    img.setImageResource(R.drawable.wd_kai);
                    SharedPreferencesUtil.setString(SettingActivity.this, "down", "1");
                    isOn2 = true;
                } else {
                    img.setImageResource(R.drawable.wd_guan);
                    SharedPreferencesUtil.setString(SettingActivity.this, "down", "2");
                    isOn2 = false;
                }
            }
        });
        /**
         * 新课程提醒
         */
        item3 = (Item) findViewById(R.id.item3);
        item3.setTvTextForString("新课程提醒");
        int imgid3;
        // The test is inverted compared with the two switches above. Only the exact value "2"
        // turns this one off, so a missing key defaults to "1" and starts it on.
        if (SharedPreferencesUtil.getString(this, "news", "1").equals("2")) {
            imgid3 = R.drawable.wd_guan;
            isOn3 = false;
        } else {
            imgid3 = R.drawable.wd_kai;
            isOn3 = true;
        }
        item3.setImageForCheckId(imgid3, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView img = (ImageView) v.findViewById(R.id.img);
                if (!isOn3) {
                    img.setImageResource(R.drawable.wd_kai);
                    SharedPreferencesUtil.setString(SettingActivity.this, "news", "1");
                    isOn3 = true;
                } else {
                    img.setImageResource(R.drawable.wd_guan);
                    SharedPreferencesUtil.setString(SettingActivity.this, "news", "2");
                    isOn3 = false;
                }
            }
        });
        /**
         * 优先缓存清晰度
         */
        item4 = (Item) findViewById(R.id.item4);
        item4.setTvTextForString("优先缓存清晰度");
        // Rows 4 to 7 show the arrow image and are tappable as a whole row, unlike the switch
        // rows, which listen through setImageForCheckId.
        item4.setImageForDirectionId(R.drawable.you);
        item4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This opens the screen that stores the clear_smooth choice, which
                // Setting_YouXianActivity reads and writes.
                FunctionUtil.startActivityForCla(mContext, Setting_YouXianActivity.class);
            }
        });
        /**
         * 修改密码
         */
        item5 = (Item) findViewById(R.id.item5);
        item5.setTvTextForString("修改密码");
        item5.setImageForDirectionId(R.drawable.you);
        item5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FunctionUtil.startActivityForCla(mContext, ChangedPassWordActivity.class);
            }
        });
        /**
         * 反馈建议
         */
        item6 = (Item) findViewById(R.id.item6);
        item6.setTvTextForString("反馈建议");
        item6.setImageForDirectionId(R.drawable.you);
        item6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FunctionUtil.startActivityForCla(mContext, FeedBackActivity.class);
            }
        });
        /**
         * 关于
         */
        item7 = (Item) findViewById(R.id.item7);
        item7.setTvTextForString("关于");
        item7.setImageForDirectionId(R.drawable.you);
        item7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FunctionUtil.startActivityForCla(mContext, AboutActivity.class);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves this screen open, and the token stays blank because it was
        // cleared before login started. For example, returning with code 0 does nothing here.
        if (resultCode == 3) {
            startActivity(new Intent(this, MainActivity.class));
            // Code 3 is forwarded to whatever started this screen, so that caller can react to the
            // completed login too.
            setResult(3);
            finish();
        }
    }
}
