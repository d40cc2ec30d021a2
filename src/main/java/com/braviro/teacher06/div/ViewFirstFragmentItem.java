/*
 * A course card view. Both constructors inflate the same child layout into this LinearLayout and
 * cache its image and three text views. The public setters write straight into those cached views,
 * and ViewFirstFragment fills four of these cards through them.
 */
package com.braviro.teacher06.div;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braviro.teacher06.R;
import com.braviro.teacher06.util.ImageLoaderUtil;

/**
 * 首页 栏目item项
 *
 */
public class ViewFirstFragmentItem extends LinearLayout {
    private ImageView img1;
    private TextView tvDesc1;
    private TextView tvName1;
    private TextView tvStyle1;

    /**
     * Used when the card is declared in an XML layout, which is how ViewFirstFragment's four slots
     * are created before it finds them by id.
     */
    public ViewFirstFragmentItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 单参数构造
     *
     * @param context
     */
    public ViewFirstFragmentItem(Context context) {
        super(context);
        init(context);
    }


    private void init(Context context) {
        // Attaching to this puts the card's children inside it, so the lookups below only work
        // after this inflate.
        View.inflate(context, R.layout.layout_first_fragment_view_item, this);
        img1 = (ImageView) findViewById(R.id.img1);
        tvDesc1 = (TextView) findViewById(R.id.tvDesc1);
        tvName1 = (TextView) findViewById(R.id.tvName1);
        tvStyle1 = (TextView) findViewById(R.id.tvStyle1);
    }

    /**
     * 设置图片
     *
     * @param url
     */
    public void setImg1(String url) {
        // Loading is handed to ImageLoaderUtil together with the target view, so how a null or
        // failing url behaves is decided there.
        ImageLoaderUtil.loadImg(url,img1);
    }

    /**
     * 设置 课程简介
     *
     * @param desc
     */
    public void setTvDesc1(String desc) {
        tvDesc1.setText(desc);
    }

    /**
     * 设置 课程名称
     *
     * @param name
     */
    public void setTvName1(String name) {
        tvName1.setText(name);
    }

    /**
     * 设置 课程类型
     *
     * @param style
     */
    public void setTvStyle1(String style) {
        tvStyle1.setText(style);
    }
}
