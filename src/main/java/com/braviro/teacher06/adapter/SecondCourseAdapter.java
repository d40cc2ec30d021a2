/*
 * Feeds course rows to a list view from a list of CourseBean that setData supplies. getView
 * inflates a row only when no recycled view is passed and caches its child views in a ViewHolder
 * stored as the view's tag. Each call then writes the bean's teacher, price or free label, view
 * and favourite counts, title and image into the row. Every field is set on every call, so a
 * recycled row never keeps another course's values.
 */
package com.braviro.teacher06.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braviro.teacher06.R;
import com.braviro.teacher06.bean.CourseBean;
import com.braviro.teacher06.util.ImageLoaderUtil;
import com.braviro.teacher06.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class SecondCourseAdapter extends BaseAdapter {
    private Context context;
    /**
     * Marker compared with getIs_free(): a bean whose value equals 1 is shown as free, and any
     * other value is shown as paid.
     */
    private int isFree=1;
    private List<CourseBean> data=new ArrayList<>();
    public SecondCourseAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list as given and redraws the rows, so getCount and getView read that
     * same list afterwards.
     */
    public void setData(List<CourseBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CourseBean bean=data.get(position);
        ViewHolder holder;
        // A null view means nothing can be recycled, so a row is inflated and its lookups are
        // cached; otherwise the holder is read back from the tag.
        if(view==null){
            holder=new ViewHolder();
            view= LayoutInflater.from(context).inflate(R.layout.adapter_more_item,null);

            holder.tvFreeOrNo= (TextView) view.findViewById(R.id.tvFreeOrNo);

            holder.tvExtra= (TextView) view.findViewById(R.id.tvExtra);
            holder.tvTitle= (TextView) view.findViewById(R.id.tvTitle);
            holder.tvPeoples= (TextView) view.findViewById(R.id.tvNum);
            holder.tvGuanZhuNum= (TextView) view.findViewById(R.id.tvAttentionNum);
            holder.tvTeacherName= (TextView) view.findViewById(R.id.tvTeacherName);
            holder.imgGuanzhu= (ImageView) view.findViewById(R.id.imgGuanzhu);
            holder.imgHead= (ImageView) view.findViewById(R.id.imgMoreHead);
            view.setTag(holder);
        }else {
            holder= (ViewHolder) view.getTag();
        }
            // Cleared to "" when there is no teacher object, because a recycled row would
            // otherwise still show the previous course's teacher.
            if(bean.getTeachers()!=null)
                holder.tvTeacherName.setText(""+bean.getTeachers().getName());
            else
                holder.tvTeacherName.setText("");

        // Free rows get blue "免费" and hide tvExtra. Paid rows show price per month in red, e.g.
        // price 30 gives "￥30/月", and show tvExtra.
        if(bean.getIs_free()==isFree){
            holder.tvFreeOrNo.setText("免费");
            holder.tvFreeOrNo.setTextColor(context.getResources().getColor(R.color.text_blue));
            holder.tvExtra.setVisibility(View.GONE);
        }else {
            holder.tvFreeOrNo.setText("￥"+bean.getPrice()+"/月");
            holder.tvFreeOrNo.setTextColor(context.getResources().getColor(R.color.text_red));
            holder.tvExtra.setVisibility(View.VISIBLE);
        }

            // Both counts are turned into strings before UIUtil.getStringNum formats them for
            // display.
            holder.tvPeoples.setText(""+ UIUtil.getStringNum(""+bean.getView_num()));
            holder.tvGuanZhuNum.setText(""+UIUtil.getStringNum(""+bean.getFav_num()));
            holder.tvTitle.setText(""+bean.getName());
        // When teacher_name is present it overrides the name taken from the teacher object above.
        if (bean.getTeacher_name()!=null)
            holder.tvTeacherName.setText(""+bean.getTeacher_name());

        ImageLoaderUtil.loadImg(bean.getImage(),holder.imgHead);

        return view;
    }

    /**
     * Holds the row's child views so findViewById runs only once per inflated row.
     */
    class ViewHolder{
        TextView tvFreeOrNo,tvExtra,tvTitle,tvPeoples,tvGuanZhuNum,tvTeacherName;
        ImageView imgHead,imgGuanzhu;
    }

}
