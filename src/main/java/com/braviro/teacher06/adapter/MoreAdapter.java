/*
 * Binds courses to rows showing title, teacher, a price or free label, view and favourite counts,
 * and a cover image. setData swaps the list and redraws, and getView reuses rows through a holder
 * kept in each view's tag.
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

public class MoreAdapter extends BaseAdapter {

	/**
	 * The is_free value that marks a course as free.
	 */
	private int isFree = 1;

	Context context;

	private List<CourseBean> list = new ArrayList<CourseBean>();

	public MoreAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<CourseBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		CourseBean bean = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_more_item, null);
			holder.tvFreeOrNo = (TextView) convertView.findViewById(R.id.tvFreeOrNo);
			holder.tvExtra = (TextView) convertView.findViewById(R.id.tvExtra);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvPeoples = (TextView) convertView.findViewById(R.id.tvNum);
			holder.tvGuanZhuNum = (TextView) convertView.findViewById(R.id.tvAttentionNum);
			holder.tvTeacherName = (TextView) convertView.findViewById(R.id.tvTeacherName);
			holder.imgGuanzhu = (ImageView) convertView.findViewById(R.id.imgGuanzhu);
			holder.imgHead = (ImageView) convertView.findViewById(R.id.imgMoreHead);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The teacher name comes first from the nested teacher object, or is blank without one; a
		// non-null teacher_name further down overrides it.
		if (bean.getTeachers() != null) {
			holder.tvTeacherName.setText("" + bean.getTeachers().getName());// 获取老师姓名
		} else {
			holder.tvTeacherName.setText("");
		}

		// A free course shows the free label in blue and hides the extra text. Any other value
		// shows the price per month in red (a price of 30 gives ￥30/月) and shows the extra text.
		if (bean.getIs_free() == isFree) {// 判断是否免费
			// 免费样式
			holder.tvFreeOrNo.setText("免费");
			holder.tvFreeOrNo.setTextColor(context.getResources().getColor(R.color.text_blue));
			holder.tvExtra.setVisibility(View.GONE);
		} else {
			// 有偿样式
			holder.tvFreeOrNo.setText("￥" + bean.getPrice() + "/" + "月");
			holder.tvFreeOrNo.setTextColor(context.getResources().getColor(R.color.text_red));
			holder.tvExtra.setVisibility(View.VISIBLE);
		}
		if (bean.getView_num() != null) {
			// Counts are passed to UIUtil.getStringNum as strings. A null count shows 0.
			holder.tvPeoples.setText("" + UIUtil.getStringNum("" + bean.getView_num()));
		} else {
			holder.tvPeoples.setText("0");
		}

		// The favourite count follows the same rule as the view count above.
		if (bean.getFav_num() != null) {
			holder.tvGuanZhuNum.setText("" + UIUtil.getStringNum("" + bean.getFav_num()));
		} else {
			holder.tvGuanZhuNum.setText("0");
		}

		holder.tvTitle.setText("" + bean.getName());

		if (bean.getTeacher_name() != null) {
			holder.tvTeacherName.setText("" + bean.getTeacher_name());
		}
		// The cover image is set on every bind, including for reused rows.
		ImageLoaderUtil.loadImg(bean.getImage(), holder.imgHead);
		return convertView;
	}

	class ViewHolder {
		TextView tvFreeOrNo, tvExtra, tvTitle, tvTeacherName, tvGuanZhuNum, tvPeoples;
		ImageView imgHead, imgGuanzhu;

	}
}
