/*
 * Builds one home-screen section from a RecommendsBean. It inflates a header with the section
 * name, a more link and four course slots, fills up to four slots from the bean's lessons, and
 * blanks or collapses the rest. setTextData copies each course into a ViewFirstFragmentItem and
 * stores the course id as that view's tag. The constructor attaches no click listeners: the owner
 * calls the set...OnclickListener methods after construction, and each handler starts an activity
 * with values it reads when clicked.
 */
package com.braviro.teacher06.div;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braviro.teacher06.R;
import com.braviro.teacher06.avtivity.CourseDetailActivity;
import com.braviro.teacher06.avtivity.MoreActivity;
import com.braviro.teacher06.bean.CourseBean;
import com.braviro.teacher06.bean.RecommendsBean;

/**
 * 首页自定义栏目
 *
 */
public class ViewFirstFragment extends LinearLayout {

    private TextView tvRecommendsName;
    private LinearLayout llMore;
    private ViewFirstFragmentItem item1, item2, item3, item4;
    private RecommendsBean bean;
    /**
     * Kept for the click handlers, which start activities with it after init has returned.
     */
    private Context context;
    private CourseBean course;

    public ViewFirstFragment(Context context, RecommendsBean bean) {
        super(context);
        // bean must be assigned before init, because init reads its name and lessons straight
        // away.
        this.bean = bean;
        init(context);
    }


    /**
     * 加载界面
     *
     * @param context
     */
    private void init(Context context) {
        this.context = context;
        // Inflating with this as the root attaches the layout's children to this LinearLayout, so
        // the findViewById calls below search them.
        View.inflate(context, R.layout.layout_first_fragment_item, this);
        llMore = (LinearLayout) findViewById(R.id.llMore);
        item1 = (ViewFirstFragmentItem) findViewById(R.id.item1);
        item2 = (ViewFirstFragmentItem) findViewById(R.id.item2);
        item3 = (ViewFirstFragmentItem) findViewById(R.id.item3);
        item4 = (ViewFirstFragmentItem) findViewById(R.id.item4);
        tvRecommendsName = (TextView) findViewById(R.id.tvRecommendName);
        // Appending "" makes a null name show as the text null instead of passing null to setText.
        tvRecommendsName.setText(bean.getName() + "");
        // A null or empty lesson list hides all four slots with GONE, leaving only the header and
        // the more link.
        if (bean.getLessons() == null || bean.getLessons().size() == 0) {
            item1.setVisibility(GONE);
            item2.setVisibility(GONE);
            item3.setVisibility(GONE);
            item4.setVisibility(GONE);
        } else {

            // INVISIBLE keeps an empty slot's space while GONE drops it. With one lesson item2
            // stays as a blank and items 3 and 4 go. With two lessons items 3 and 4 go. With
            // three, item4 stays as a blank. Four or more leave every slot shown.
            if (bean.getLessons().size() == 1) {
                item2.setVisibility(INVISIBLE);
                item3.setVisibility(GONE);
                item4.setVisibility(GONE);
            } else if (bean.getLessons().size() == 2) {
                item3.setVisibility(GONE);
                item4.setVisibility(GONE);
            } else if (bean.getLessons().size() == 3) {
                item4.setVisibility(INVISIBLE);
            }
            // Only indexes 0 to 3 have a case, so lessons past the fourth are ignored.
            for (int i = 0; i < bean.getLessons().size(); i++) {
                switch (i) {
                    case 0:
//                    第一个课程
                        setTextData(item1, bean.getLessons().get(0));
                        break;
                    case 1:
//                    第二个课程
                        setTextData(item2, bean.getLessons().get(1));
                        break;
                    case 2:
//                    第三个课程
                        setTextData(item3, bean.getLessons().get(2));
                        break;
                    case 3:
//                    第四个课程
                        setTextData(item4, bean.getLessons().get(3));
                        break;
                }
            }
        }
    }

    /**
     * 给 item 加载内容
     *
     * @param course
     */
    private void setTextData(ViewFirstFragmentItem item, CourseBean course) {
        // A null entry in the lesson list hides just that slot with GONE, overriding the
        // visibility chosen in init.
        if (course == null) {
            item.setVisibility(GONE);
        } else {
            this.course = course;
            // The course id is carried on the slot view as its tag, and the item click handlers
            // read it back from the clicked view instead of looking up an index.
            item.setTag(course.getId());
            item.setTvDesc1(course.getDesp());
            item.setTvName1(course.getName());
            item.setTvStyle1(course.getCategory_name());
            item.setImg1(course.getImage());
        }

    }

    /**
     * 跳转当前更多页面
     */
    public void setMoreOnclickListener() {
        // Opens MoreActivity with the section's id and name, taken from bean at the moment of the
        // click.
        llMore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent();
            i.setClass(context, MoreActivity.class);
            i.putExtra("id", bean.getId());
            i.putExtra("name", bean.getName());
            context.startActivity(i);
            }
        });
    }

    /**
     * 跳转当前item页面
     */
    public void setItem1OnclickListener() {
        // Reads the id that setTextData stored as the clicked view's tag and opens
        // CourseDetailActivity with it. A slot never filled by setTextData has no tag, so the id
        // extra is null.
        item1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String id = (String) v.getTag();
                Intent i = new Intent();
                i.setClass(context, CourseDetailActivity.class);
                i.putExtra("id", id);
                context.startActivity(i);
            }
        });
    }

    /**
     * 跳转当前item页面
     */
    public void setItem2OnclickListener() {
        // Same handler as setItem1OnclickListener, attached to the second slot.
        item2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String id = (String) v.getTag();
                Intent i = new Intent();
                i.setClass(context, CourseDetailActivity.class);
                i.putExtra("id", id);
                context.startActivity(i);
            }
        });
    }

    /**
     * 跳转当前item页面
     */
    public void setItem3OnclickListener() {
        // Same handler as setItem1OnclickListener, attached to the third slot.
        item3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String id = (String) v.getTag();
                Intent i = new Intent();
                i.setClass(context, CourseDetailActivity.class);
                i.putExtra("id", id);
                context.startActivity(i);
            }
        });
    }

    /**
     * 跳转当前item页面
     */
    public void setItem4OnclickListener() {
        // Same handler as setItem1OnclickListener, attached to the fourth slot.
        item4.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String id = (String) v.getTag();
                Intent i = new Intent();
                i.setClass(context, CourseDetailActivity.class);
                i.putExtra("id", id);
                context.startActivity(i);
            }
        });
    }
}
