/*
 * Draws a second-level grid of tags, four to a row, into a panel the caller owns, and reports the
 * tapped tag's name and id through onChangedListener. The caller builds it with that panel (which
 * the constructor hides), sets the listener, then calls setData. loadTags clears the panel,
 * rebuilds it with createTagItem and shows it again once there is a row. A single selection is
 * kept in viewitem, and FLAG is passed to every setChecked call.
 */
package com.braviro.teacher06.div;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braviro.teacher06.R;
import com.braviro.teacher06.bean.CategorieBean;

import java.util.ArrayList;
import java.util.List;

public class TagView_Teacher extends LinearLayout {
	private Context context;
	private List<CategorieBean> dataList=new ArrayList<CategorieBean>();
	private LinearLayout llParent,llChild;
	private TextView tvStyleName;
	private ImageView img;
	private TagViewItem_Teacher viewitem;
	/**
	 * Style key passed to every item's setChecked. It stays empty unless setFlag is called.
	 */
	private String FLAG="";
	public interface onChangedListener {
		
		 void setString(String name,String id);
	}
	TextView text1,text2,text3,text4;
	/**
	 * Must be set before a tag is clicked, because the click handlers call it without a null
	 * check.
	 */
	public onChangedListener onchanged;
	public onChangedListener getOnchanged() {
		return onchanged;
	}

	public void setOnchanged(onChangedListener onchanged) {
		this.onchanged = onchanged;
	}

	
	public TagView_Teacher(Context context, AttributeSet attrs) {
		super(context, attrs);
	
	}
	/**
	 * Hides the child panel at once, so a new instance leaves it hidden until setData draws at
	 * least one row.
	 */
	public TagView_Teacher(Context context,LinearLayout ll_child) {
		super(context);
		llChild=ll_child;
		llChild.setVisibility(View.GONE);
		initView(context);
	}
	/**
	 * Re-renders the current list so that the rows pick up the new flag.
	 */
	public void setFlag(String flag){
		FLAG=flag;
		setData(dataList);
	}
	public void setData(List<CategorieBean> dataList) {
		this.dataList = dataList;
		loadTags();		
	}
	/**
	 * Empties the panel without changing whether it is visible.
	 */
	public void setRemove(){
		llChild.removeAllViews();
	}
	private void initView(Context context) {
		this.context = context;
		View.inflate(context, R.layout.layout_tagview_teacher, this);
		tvStyleName = (TextView) findViewById(R.id.tvStyleName);
		img = (ImageView) findViewById(R.id.img);
		
	}
	/**
	 * Uses one row per four entries, rounded up. For example, five lessons give two rows, and the
	 * second row has one tag and three invisible slots. A null or empty list leaves the panel
	 * empty and its visibility unchanged.
	 */
	private void loadTags() {
		llChild.removeAllViews();
		if (dataList != null && dataList.size() >= 1) {
			int lines = dataList.size() % 4 == 0 ? dataList.size() / 4 : dataList.size() / 4 + 1;	
			if(lines!=0){
				llChild.setVisibility(View.VISIBLE);
			}
			for (int i = 0; i < lines; i++) {
				View view = createTagItem(dataList.size()>i*4? dataList.get(i*4):null,
						dataList.size()>i*4+1? dataList.get(i*4+1):null, 
						dataList.size()>i*4+2? dataList.get(i*4+2):null, 
						dataList.size()>i*4+3? dataList.get(i*4+3):null);
					if (view != null) {
				 	llChild.addView(view);
				}
			}
		}
	}
	/**
	 * Each non-null bean gets a visible slot that starts unchecked. A null bean leaves an
	 * INVISIBLE slot that keeps the row's spacing.
	 */
	private View createTagItem(final CategorieBean bean1, final CategorieBean bean2, final CategorieBean bean3, final CategorieBean bean4) {
		View view = View.inflate(context, R.layout.layout_tag_lines_teacher, null);
		final TagViewItem_Teacher item1 = (TagViewItem_Teacher) view.findViewById(R.id.item1);
		final TagViewItem_Teacher item2 = (TagViewItem_Teacher) view.findViewById(R.id.item2);
		final TagViewItem_Teacher item3 = (TagViewItem_Teacher) view.findViewById(R.id.item3);
		final TagViewItem_Teacher item4 = (TagViewItem_Teacher) view.findViewById(R.id.item4);
		if (bean1 != null) {
			item1.setVisibility(View.VISIBLE);
			item1.setTvText(bean1.getName());
			item1.setChecked(false,FLAG);
			item1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Reports the tag first, then checks it, unchecks the previous selection and
					// makes this item viewitem, so only one tag stays checked. Clicking the
					// selected tag again leaves it checked. Prefixing the name with "" turns a
					// null name into the text "null".
					onchanged.setString(""+bean1.getName(),bean1.getId());
					item1.setChecked(true,FLAG);
					if (!item1.isChecked()) {
						item1.setChecked(true,FLAG);
					}					
					if (viewitem != null) {
						viewitem.setChecked(false,FLAG);
					}
					viewitem = item1;
					viewitem.setChecked(true,FLAG);

					
				}
			});
		} else {
			item1.setVisibility(View.INVISIBLE);
		}
		
		if (bean2 != null) {
			item2.setVisibility(View.VISIBLE);
			item2.setTvText(bean2.getName());
			item2.setChecked(false,FLAG);
			item2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					onchanged.setString(""+bean2.getName(),bean2.getId());
					item2.setChecked(true,FLAG);
					if (!item2.isChecked()) {
						item2.setChecked(true,FLAG);
					}					
					if (viewitem != null) {
						viewitem.setChecked(false,FLAG);
					}
					viewitem = item2;
					viewitem.setChecked(true,FLAG);
				}
			});
		} else {
			item2.setVisibility(View.INVISIBLE);
		}
		
		if (bean3 != null) {
			item3.setVisibility(View.VISIBLE);
			item3.setTvText(bean3.getName());
			item3.setChecked(false,FLAG);
			item3.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					onchanged.setString(""+bean3.getName(),bean3.getId());
					item3.setChecked(true,FLAG);
					if (!item3.isChecked()) {
						item3.setChecked(true,FLAG);
					}					
					if (viewitem != null) {
						viewitem.setChecked(false,FLAG);
					}
					viewitem = item3;
					viewitem.setChecked(true,FLAG);
				}
			});
		} else {
			item3.setVisibility(View.INVISIBLE);
		}
		
		if (bean4 != null) {
			item4.setVisibility(View.VISIBLE);
			item4.setTvText(bean4.getName());
			item4.setChecked(false,FLAG);
			item4.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					onchanged.setString(""+bean4.getName(),bean4.getId());
					item4.setChecked(true,FLAG);
					if (!item4.isChecked()) {
						item4.setChecked(true,FLAG);
					}					
					if (viewitem != null) {
						viewitem.setChecked(false,FLAG);
					}
					viewitem = item4;
					viewitem.setChecked(true,FLAG);
				}
			});
		} else {
			item4.setVisibility(View.INVISIBLE);
		}
			
		return view;
	}
	
}
