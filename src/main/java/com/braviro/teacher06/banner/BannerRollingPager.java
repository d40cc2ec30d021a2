/*
 * Wraps an ImageRollingPager and a ViewPagerFocusView in a layout sized to the screen width,
 * turning BannerBean lists into pager items and keeping the dot indicator in step with the pager.
 * setBannerList feeds the pager and sets the indicator count. onPageSelected maps the pager's
 * repeated positions back to a real image index. Start and stop calls are forwarded only once the
 * pager has an adapter with pages.
 */
package com.braviro.teacher06.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.braviro.teacher06.R;
import com.braviro.teacher06.bean.BannerBean;
import com.braviro.teacher06.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class BannerRollingPager extends RelativeLayout implements ViewPager.OnPageChangeListener {
    private ImageRollingPager mRollPager;
    private RelativeLayout rlParent;
    //多屏适配宽高比
    private static float height, diy_height;
    private static int width;
    /**
     * Banner height as a fraction of the screen width; the constructor ends by setting it to
     * 288/720 = 0.4.
     */
    private double AD_H2W_RATIO = 0.4f;
    private ViewPagerFocusView focusView;

    public BannerRollingPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.layout_rollingpager, this);
        // This value from the static height is replaced by the setAD_H2W_RATIO(288.0f) call at the
        // end of the constructor.
        AD_H2W_RATIO = height / 720f;

        mRollPager = (ImageRollingPager) findViewById(R.id.rollingpager);
        rlParent = (RelativeLayout) findViewById(R.id.rl_parent);
        mRollPager.setOnPageChangeListener(this);
        focusView = (ViewPagerFocusView) findViewById(R.id.focusview);
        //设置宽高比为288/720
        setAD_H2W_RATIO(288.0f);
    }

    /**
     * Takes a height measured against a 720-wide design and sizes rl_parent to the full screen
     * width, e.g. on a 1080-pixel-wide screen 288 gives ratio 0.4 and a 432-pixel height; the
     * local width and height hide the static fields of the same names.
     */
    public void setAD_H2W_RATIO(float ad_height) {
        AD_H2W_RATIO = ad_height / 720f;
        int width = UIUtil.getScreenWidth(getContext());
        int height = (int) (width * AD_H2W_RATIO);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        rlParent.setLayoutParams(params);
    }

    public void setBannerList(List<BannerBean> list) {
        // An empty list returns early, so the pager keeps whatever it showed before; a null list
        // throws here.
        if (list.size() == 0) {
            return;
        }
        List<ImageRollingPager.ImageItem> imageItems = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ImageRollingPager.ImageItem item = new ImageRollingPager.ImageItem();
            item.url = list.get(i).getUrl();
            item.imgage = list.get(i).getImage();
            item.type = list.get(i).getType();
            item.recommends_id = list.get(i).getRecommends_id();
            item.recommends_name = list.get(i).getRecommends_name();
            imageItems.add(item);
        }
        mRollPager.setNetWorkImages(imageItems);
        // The indicator gets the real image count, not the pager's repeated page count.
        focusView.setCount(list.size());
    }

    /**
     * 停止
     */
    public void stopRolling() {
        // Once an adapter exists its count is the fixed 300 pages, so this check only guards
        // against a missing adapter.
        if (mRollPager.getAdapter() != null && mRollPager.getAdapter().getCount() > 0) {
            mRollPager.stopRolling();
        }
    }

    /**
     * 开始
     */
    public void startRolling() {
        // ImageRollingPager.startRolling checks the real image count itself, so a single image
        // still does not roll.
        if (mRollPager.getAdapter() != null && mRollPager.getAdapter().getCount() > 1)
            mRollPager.startRolling(ImageRollingPager.ROLLING_DELAY);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int index) {
        // Pager positions run far past the image count and the modulo maps them back, e.g.
        // position 150 with 4 images selects dot 2; the cast relies on setNetWorkImages having
        // installed an ImageAdapter.
        int size = ((ImageRollingPager.ImageAdapter) (mRollPager.getAdapter())).getRealCount();
        if (size > 0)
            focusView.setCurrentIndex(index % size);
    }

}
