/*
 * A ViewPager that fakes an endless carousel: its adapter always reports 300 pages, maps each
 * position onto the real image list by modulo, and starts in the middle so users can swipe both
 * ways. A self-reposting Runnable advances one page every 5 seconds. startRolling schedules it and
 * stopRolling removes it, while touches pause it on down or move and resume it on up or cancel.
 * Tapping an image opens a web page or a list screen depending on the item's type.
 */
package com.braviro.teacher06.banner;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braviro.teacher06.R;
import com.braviro.teacher06.avtivity.MoreActivity;
import com.braviro.teacher06.avtivity.WebSiteActivity;
import com.braviro.teacher06.util.FunctionUtil;
import com.braviro.teacher06.util.ImageLoaderUtil;
import com.braviro.teacher06.util.ThreadFactory;

import java.util.ArrayList;
import java.util.List;

public class ImageRollingPager extends ViewPager {
    /**
     * Milliseconds between automatic page advances, also waited after a touch ends before rolling
     * resumes.
     */
    public static final int ROLLING_DELAY = 5000;
    /**
     * Page count the adapter reports so the pager seems endless; half of it, 150, is the start
     * page.
     */
    private static final int FAKE_COUNT = 300;

    /**
     * Bound to the Looper of the thread that creates this view, so the rolling task runs there
     * even when scheduled from the executor.
     */
    private Handler mHandler = new Handler();

    private Runnable mRollingTask = new Runnable() {
        @Override
        public void run() {
            int index = getCurrentItem();
            // Wraps to page 0 after page 299 instead of asking for a page past the fake count.
            if ((index + 1) >= getAdapter().getCount()) {
                index = 0;
            } else {
                index++;
            }
            setCurrentItem(index);
            // Later runs repost through the view's own queue rather than mHandler, which is why
            // both startRolling and stopRolling remove the task from both queues.
            postDelayed(this, ROLLING_DELAY);
        }
    };

    private ImageAdapter mAdapter;

    private Context context;

    public ImageRollingPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * The first call creates and installs the adapter, fills it, then jumps without animation to
     * page 150; later calls only swap the list, and either way rolling restarts.
     */
    public void setNetWorkImages(List<ImageItem> list) {
        if (mAdapter == null) {
            mAdapter = new ImageAdapter();
            setAdapter(mAdapter);

            mAdapter.setList(list);
            // Done after the list is set so position 150 maps onto real images, e.g. with 4 images
            // the first page shown is image 2.
            setCurrentItem(FAKE_COUNT / 2, false);
        }
        mAdapter.setList(list);
        startRolling(ROLLING_DELAY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Finger contact stops rolling so pages do not move under the user; lifting or cancelling
        // restarts it after a full delay, and the event still reaches ViewPager so swiping works.
        int action = ev.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_UP:
                startRolling(ROLLING_DELAY);
                break;

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                stopRolling();
                break;
            case MotionEvent.ACTION_CANCEL:
                startRolling(ROLLING_DELAY);
                break;
            default:
                break;
        }

        return super.onTouchEvent(ev);
    }

    /**
     * 开始轮播
     *
     * @param delay
     */
    public void startRolling(final long delay) {
        // Rolling needs at least two real images; the removes run before the post so only one
        // pending task remains.
        if (mAdapter != null && mAdapter.getRealCount() > 1) {
            ThreadFactory.getSingleExecutor("BannerThread").execute(new Runnable() {
                @Override
                public void run() {
                    mHandler.removeCallbacks(mRollingTask);
                    removeCallbacks(mRollingTask);
                    mHandler.postDelayed(mRollingTask, delay);
                }
            });
        }

    }

    /**
     * 停止轮播
     */
    public void stopRolling() {
        // The task may be pending in either the view's queue or mHandler, so it is removed from
        // both.
        removeCallbacks(mRollingTask);
        mHandler.removeCallbacks(mRollingTask);
    }

    /**
     * Reports 300 pages and builds each page's ImageView on demand from the real list.
     */
    class ImageAdapter extends PagerAdapter {

        private List<ImageItem> mImgList = new ArrayList<ImageItem>();

        public void setList(List<ImageItem> list) {
            // Keeps the caller's list object itself and refreshes the pager.
            mImgList = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return FAKE_COUNT;
        }

        public int getRealCount() {
            return mImgList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = null;

            // With no images no view is created or added, and null is returned.
            if (getRealCount() == 0) {
                return imageView;
            }

            // Position 157 with 4 images uses image 1.
            final int index = position % getRealCount();
            final ImageItem item = mImgList.get(index);
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoaderUtil.loadImg(item.imgage, imageView, R.drawable.loaddefault);

            // Only items with an image get a click handler; type 1 opens WebSiteActivity with the
            // item's url, type 2 opens MoreActivity with its id as a string and its name, and
            // other types do nothing.
            if (!FunctionUtil.isEmpty(item.imgage)) {
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!FunctionUtil.isEmpty(item.imgage)) {
                            if (item.type == 1) {
                                Intent intent = new Intent(getContext(), WebSiteActivity.class);
                                intent.putExtra("web_url", item.url);
                                getContext().startActivity(intent);
                            }else if (item.type == 2){
                                Intent intent = new Intent(getContext(), MoreActivity.class);
                                intent.putExtra("id",""+item.recommends_id);
                                intent.putExtra("name",item.recommends_name);
                                getContext().startActivity(intent);
                            }
                        }
                    }
                });
            }
            ((ViewPager) container).addView(imageView);

            return imageView;
        }

    }

    public interface OnImageClickListener {
        public void onImageClick(int index);
    }

    public interface OnImagePageChangeListener {
        public void onImagePageChange(int oldIndex, int newIndex);
    }


    /**
     * One banner entry as copied from a BannerBean; type selects what a tap opens.
     */
    public static class ImageItem {
        public String imgage;
        public String url;
        public int recommends_id;
        public String recommends_name;
        public int type;
    }

}
