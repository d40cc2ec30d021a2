/*
 * Shows a swipeable guide made of five full-screen images in a ViewPager. The image views are
 * built once and reused by the adapter. The page listener shows the start layout only on the last
 * page. The start button opens the main screen and closes the guide.
 */
package com.braviro.teacher06.avtivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.braviro.teacher06.MainActivity;
import com.braviro.teacher06.R;
import com.braviro.teacher06.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class LoadPageActivity extends BaseActivity {
    /**
     * The order of these drawables is the page order; index 4, the last one, is the page that
     * reveals the start layout.
     */
    private int[] imgIds = {R.drawable.load_page01, R.drawable.load_page02, R.drawable.load_page03,
    R.drawable.load_page04, R.drawable.load_page05};


    private ViewPager viewPage;
    private List<ImageView> imgs;
    private LinearLayout llStart;
    private Button imgStart;

    private int countIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_page);

        initView();
    }

    private void initView() {
        llStart = (LinearLayout) findViewById(R.id.llStart);
        imgStart = (Button) findViewById(R.id.imgStart);
        viewPage = (ViewPager) findViewById(R.id.viewPage);
        setViewpage();

        imgStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoadPageActivity.this, MainActivity.class));
                // Finishing here keeps Back on the main screen from returning to the guide.
                finish();
            }
        });
    }

    private void setViewpage() {
        //将view放入列表重复利用
        imgs = new ArrayList<ImageView>();
        // One ImageView is made for each drawable. FIT_XY stretches the image to fill the page
        // whatever its aspect ratio.
        for (int i = 0; i < imgIds.length; i++) {
            ImageView  imgview = new ImageView(mContext);
            imgview.setImageResource(imgIds[i]);
            imgview.setScaleType(ImageView.ScaleType.FIT_XY);
            imgs.add(imgview);
        }
        //设置适配器
        myViewPageAdapter adapter = new myViewPageAdapter();
        viewPage.setAdapter(adapter); //启用适配器
        viewPage.setCurrentItem(0);
        //设置监听，首次加载监听滑动监听
        viewPage.setOnPageChangeListener(new onPageChangeListener());
    }

    /**
     * viewpage的适配器类
     */
    class myViewPageAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return imgs.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the ImageView itself as the page key, so a plain identity
            // check matches a view to its page.
            return arg0==arg1;
        }
        /**
         * 取出对应位置的图片并加入容器
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            //当位置小于0时，将它加上总的个数
            if(position<0){
                // A negative position is shifted by the image count, for example -1 + 5 = 4, and
                // the modulo keeps any index inside the list.
                position = position + imgs.size();
            }
            ImageView img = imgs.get(position%imgs.size());
            //如果这个view已有父view，先将它从父view中移除
            ViewParent viewparant = img.getParent();
            // A view can have only one parent, and adding one that still has a parent throws an
            // IllegalStateException, so a reused image is detached first.
            if(viewparant != null){
                ViewGroup vp = (ViewGroup)viewparant;
                vp.removeView(img);
            }
            container.addView(imgs.get(position % imgs.size()));
            return img;
        }
        /**
         * Nothing is removed here, so pages leaving the pager stay in the container; the detach
         * step in instantiateItem makes re-adding them possible.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

    }

    //监听页数改变
    class onPageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            countIndex = arg0;
            // Only the last page, index size() - 1 = 4, shows the start layout; swiping back to
            // any earlier page hides it again.
            if(arg0==imgs.size()-1){
                llStart.setVisibility(View.VISIBLE);
            }else{
                llStart.setVisibility(View.GONE);
            }
        }
    }
}
