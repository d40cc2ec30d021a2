/*
 * Binds comments to rows with text, date, author name, avatar and a five-star rating. getView
 * fills a holder cached in the row's tag. The star helpers build the rating by emptying all five
 * stars and then filling from the first star up to the rating. setData swaps the list and redraws.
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
import com.braviro.teacher06.bean.CommentBean;
import com.braviro.teacher06.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论适配器
 */

public class PingLunAdapter extends BaseAdapter {
	private List<CommentBean> data = new ArrayList<CommentBean>();

	public PingLunAdapter(Context context) {
		this.context = context;
	}

	private Context context;

	public void setData(List<CommentBean> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentBean bean = data.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_pinglun_item, null);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_pinglun_pingluncontent);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_pinglun_date);
			holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_pinglun_name);

			holder.img1 = (ImageView) convertView.findViewById(R.id.img_pinglun_img1);
			holder.img2 = (ImageView) convertView.findViewById(R.id.img_pinglun_img2);
			holder.img3 = (ImageView) convertView.findViewById(R.id.img_pinglun_img3);
			holder.img4 = (ImageView) convertView.findViewById(R.id.img_pinglun_img4);
			holder.img5 = (ImageView) convertView.findViewById(R.id.img_pinglun_img5);

			holder.imgHead = (ImageView) convertView.findViewById(R.id.img_pinlun_head);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if ((bean.getBody()) == null || bean.getBody().length() == 0) {
			holder.tvContent.setText("");
		} else {
			holder.tvContent.setText(bean.getBody());
		}

		// String concatenation turns a null date into the text "null".
		holder.tvDate.setText("" + bean.getCreated_at());
		// Stars are cleared before each bind, so a recycled row keeps no earlier rating. With no
		// user, all five stay empty, and the name and avatar are cleared to the defaults.
		resetImgStar(holder);
		if (bean.getUsers() != null) {
			holder.tvUserName.setText("" + bean.getUsers().getNickname());
			ImageLoaderUtil.loadImg(bean.getUsers().getImage(), holder.imgHead);
			// The rating is drawn only when a user is present.
			getStar(bean.getTotal_star(), holder);
		} else {
			holder.tvUserName.setText("");
			ImageLoaderUtil.loadImg(null, holder.imgHead, R.drawable.loaddefault);
		}

		return convertView;
	}

	class ViewHolder {
		TextView tvDate, tvUserName;
		ImageView img1, img2, img3, img4, img5, imgHead;
		TextView tvContent;
	}

	/**
	 * Empties all five stars; every star helper and getStar start from this state.
	 */
	private void resetImgStar(ViewHolder holder) {
		holder.img1.setImageResource(R.drawable.wd_kxx);
		holder.img2.setImageResource(R.drawable.wd_kxx);
		holder.img3.setImageResource(R.drawable.wd_kxx);
		holder.img4.setImageResource(R.drawable.wd_kxx);
		holder.img5.setImageResource(R.drawable.wd_kxx);
	}

	private void getStarOne(ViewHolder holder) {
		holder.img1.setImageResource(R.drawable.wd_kxxhover);
	}

	/**
	 * Each helper resets, calls the helper below it and fills one more star, so getStarFour ends
	 * with stars one to four filled.
	 */
	private void getStarSecond(ViewHolder holder) {
		resetImgStar(holder);
		getStarOne(holder);
		holder.img2.setImageResource(R.drawable.wd_kxxhover);
	}

	private void getStarThree(ViewHolder holder) {
		resetImgStar(holder);
		getStarSecond(holder);
		holder.img3.setImageResource(R.drawable.wd_kxxhover);
	}

	private void getStarFour(ViewHolder holder) {
		resetImgStar(holder);
		getStarThree(holder);
		holder.img4.setImageResource(R.drawable.wd_kxxhover);
	}

	/**
	 * Fills the stars from the first up to i, so 3 fills stars one, two and three. Values outside
	 * 1 to 5, such as 0 or 6, leave all five empty.
	 */
	private void getStar(int i, ViewHolder holder) {
		resetImgStar(holder);
		switch (i) {
		case 1:
			getStarOne(holder);
			break;
		case 2:
			getStarSecond(holder);
			break;
		case 3:
			getStarThree(holder);
			break;
		case 4:
			getStarFour(holder);
			break;
		// Five has no helper of its own: getStarFour fills four stars and this case adds the
		// fifth.
		case 5:
			getStarFour(holder);
			holder.img5.setImageResource(R.drawable.wd_kxxhover);
			break;

		default:
			break;
		}
	}
}
