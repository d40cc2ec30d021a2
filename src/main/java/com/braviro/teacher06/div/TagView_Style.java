/*
 * Shows a titled grid of category tags, four to a row, and reports the user's choice to
 * onChangedParentListener as a pair of ids: a parent id and a child id. Callers pass a list and a
 * flag through setDataStyle or setDataTeacher. These go through the load methods into setLines and
 * createTagItem, which rebuild the rows inside llParent. Clicking a tag either reports it at once
 * or hands its lessons to a new TagView_Teacher that draws into llChild; a lesson picked there is
 * reported together with this tag's id. In teacher mode, a list of eight or more entries is cut to
 * two rows behind a "更多..." tag, which swaps with "收起" to expand and collapse the list, and the
 * selected item, the remembered name and the toggle item carry over across rebuilds.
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

public class TagView_Style extends LinearLayout {
	private Context context;
	private List<CategorieBean> dataList_style =new ArrayList<CategorieBean>();
	private List<CategorieBean> dataList_teacher=new ArrayList<CategorieBean>();
	/**
	 * The list the rows are built from. It is the caller's own list, and the expand and collapse
	 * handlers edit it in place before rebuilding from it.
	 */
	private List<CategorieBean> dataList=new ArrayList<CategorieBean>();
	private LinearLayout ll_Parent, ll_Child;
	private TextView tvStyleName;
	private ImageView img;
	/**
	 * Mode set by each load. "teacher" hides the image on every first-level tag and makes a click
	 * report at once. It must be non-null before rows are built, because createTagItem calls
	 * FLAG.equals.
	 */
	private String FLAG ;
	/**
	 * The checked tag, which is unchecked when another tag is chosen. It is null when nothing is
	 * selected.
	 */
	private TagViewItem_Style viewitem;
	/**
	 * The slot holding the "更多..."/"收起" toggle. It is null until the toggle is first clicked, and
	 * after that every tag click passes that tag's name to it through setBackColor.
	 */
	private TagViewItem_Style viewItem4;
	/**
	 * True while the teacher list is expanded. It decides whether each row's fourth slot gets its
	 * own name or an empty string through setBackColor.
	 */
	private boolean isSelectMore;
	/**
	 * Name of the tag that was selected before an expand or collapse. createTagItem matches it by
	 * name so the rebuilt row checks that tag again; an empty string means no tag.
	 */
	private String ChooseName = "";
	public interface onChangedParentListener {
		
		/**
		 * The child id is empty when the parent has no lessons or in teacher mode. Both ids are
		 * empty when a selection is cleared.
		 */
		void setText(String parentId,String childId);
	}
	TextView text1,text2,text3,text4;
	/**
	 * Must be set before any tag is clicked, because the click handlers call it without a null
	 * check.
	 */
	public onChangedParentListener onChangedListener;
	public onChangedParentListener getOnChangedListener() {
		return onChangedListener;
	}

	public void setOnChangedListener(onChangedParentListener onChangedListener) {
		this.onChangedListener = onChangedListener;
	}

	public TagView_Style(Context context) {
		super(context);
		initView(context);
	}

	public TagView_Style(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Reads the attributes name and imgid with no namespace; imgid falls back to
		// R.drawable.kc_lx. initView must run before the title and image are set, because it looks
		// up those views.
		String name = attrs.getAttributeValue(null, "name");
		int imgid = attrs.getAttributeResourceValue(null, "imgid", R.drawable.kc_lx);
		initView(context);
		tvStyleName.setText(name);
		img.setImageResource(imgid);
	}

	public void setDataStyle(List<CategorieBean> dataList_style,String flag) {
		this.dataList_style = dataList_style;
		loadTagsStyle(ll_Parent, this.dataList_style,flag);
	}
	/**
	 * Starts collapsed by clearing isSelectMore. A list with eight or more entries is edited in
	 * place.
	 */
	public void setDataTeacher(List<CategorieBean> dataList_style,String flag) {
		this.dataList_style = dataList_style;
		isSelectMore=false;
		loadTagsTeacher(ll_Parent, this.dataList_style,flag);
	}
	public void setDataChild(List<CategorieBean> dataList_teacher) {
		this.dataList_teacher = dataList_teacher;
		
	}
	/**
	 * Forgets the remembered name and the selected item. The next rebuild then checks nothing, and
	 * the next click does not uncheck a stale item.
	 */
	public void setClearChooseName(){
		ChooseName="";
		viewitem=null;
	}
	private void initView(Context context) {
		this.context = context;
		View.inflate(context, R.layout.layout_tagview_style, this);
		tvStyleName = (TextView) findViewById(R.id.tvStyleName);
		img = (ImageView) findViewById(R.id.img);
		ll_Parent = (LinearLayout) findViewById(R.id.llParent);
		ll_Child = (LinearLayout) findViewById(R.id.llChild);
		
	}
	/**
	 * Rebuilds with one row per four entries, rounded up. For example, ten entries give 10/4 + 1 =
	 * 3 rows, and the last row holds two tags and two invisible slots. A null or empty list leaves
	 * llParent cleared.
	 */
	private void loadTagsStyle(LinearLayout llParent, List<CategorieBean> dataList_style,String flag) {
		dataList=dataList_style;
		FLAG=flag;
		llParent.removeAllViews();
		if (dataList_style != null && dataList_style.size() >= 1) {
			int lines = dataList_style.size() % 4 == 0 ? dataList_style.size() / 4 : dataList_style.size() / 4 + 1;	
			setLines(llParent, dataList_style, lines);
		}
	}
	/**
	 * Uses the same row count as loadTagsStyle. A list of eight or more entries instead gets a
	 * "更多..." entry inserted at index 7 of the caller's list, and only two rows are shown. For
	 * example, ten entries become eleven: the rows show entries 0 to 6 plus the toggle, and the
	 * old entry 7 moves to index 8. A null or empty list leaves the existing rows in place.
	 */
	private void loadTagsTeacher(LinearLayout llParent, List<CategorieBean> dataList_style,String flag) {
		FLAG=flag;
		int lines = 0;
		dataList=dataList_style;
		if (dataList_style != null && dataList_style.size() >= 1) {
			if(dataList_style.size() % 4 == 0){
			    lines =  dataList_style.size() / 4;
			}else{
				lines = dataList_style.size() / 4 + 1;
			}
			if(dataList_style.size()>=8){
				CategorieBean bean=new CategorieBean();
				bean.setName("更多...");
				dataList_style.add(7, bean);
				setLines(llParent, dataList_style, 2);
			}else{
				setLines(llParent, dataList_style, lines);
			}
		}
	}
	/**
	 * Slices the list four at a time: row i takes indices 4i to 4i+3 and passes null for any index
	 * past the end.
	 */
	private void setLines(LinearLayout llParent, List<CategorieBean> dataList_style, int lines) {
		llParent.removeAllViews();
		
		for (int i = 0; i < lines; i++) {
			View view = createTagItem(dataList_style.size()>i*4? dataList_style.get(i*4):null,
					dataList_style.size()>i*4+1? dataList_style.get(i*4+1):null, 
					dataList_style.size()>i*4+2? dataList_style.get(i*4+2):null, 
					dataList_style.size()>i*4+3? dataList_style.get(i*4+3):null,i);
			if (view != null) {
				llParent.addView(view);
			}
		}
	}
	
	/**
	 * Inflates one row of four TagViewItem_Style slots. A null bean makes its slot INVISIBLE, so
	 * the slot keeps its place in the row.
	 */
	private View createTagItem(final CategorieBean bean1,final CategorieBean bean2,final CategorieBean bean3,final CategorieBean bean4,int i) {
		View view = View.inflate(context, R.layout.layout_tag_lines_style, null);
		final TagViewItem_Style item1 = (TagViewItem_Style) view.findViewById(R.id.item1);
		final TagViewItem_Style item2 = (TagViewItem_Style) view.findViewById(R.id.item2);
		final TagViewItem_Style item3 = (TagViewItem_Style) view.findViewById(R.id.item3);
		final TagViewItem_Style item4 = (TagViewItem_Style) view.findViewById(R.id.item4);
		// Styles the fourth slot first. When the list is expanded the slot gets its own name;
		// otherwise it gets an empty string.
		if(isSelectMore){
			if(bean4!=null){
				item4.setBackColor(true, bean4.getName());
			}
			
		}else{
			if(bean4!=null){
				item4.setBackColor(true,"");
			}
			
		}
		if (bean1 != null) {
			item1.setVisibility(View.VISIBLE);
			item1.setTvText(bean1.getName());
			// Re-checks the tag whose name was remembered before a rebuild and makes it the
			// selected item again.
			if(ChooseName.equals(bean1.getName())){
				item1.setChecked(true);
				viewitem=item1;
			}
			if(bean1.getLessons()==null||bean1.getLessons().size()==0){//教科书没子
				item1.setImageHide(View.GONE);
			}
			if(FLAG.equals("teacher")){//教师风采中一级老师无下级
				item1.setImageHide(View.GONE);
			}
			item1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// A new TagView_Teacher is made on every click. Its constructor hides llChild,
					// which stays hidden unless setData below fills it again. Its listener pairs
					// the lesson's id with this tag's id.
					final TagView_Teacher tag = new TagView_Teacher(context, ll_Child);
					tag.setOnchanged(new TagView_Teacher.onChangedListener() {
						
						@Override
						public void setString(String name, String id) {
							onChangedListener.setText(bean1.getId(),id);				
						}
					});		
					if(viewItem4!=null){
						viewItem4.setBackColor(true, bean1.getName());
					}
					
					// An unchecked tag becomes selected. A checked tag is deselected: two empty
					// ids are reported and the child panel is emptied.
					if (!item1.isChecked()) {
						item1.setChecked(true);
						if(FLAG.equals("teacher")){//教师风采中一级老师无下级
							item1.setImageHide(View.GONE);
							onChangedListener.setText(bean1.getId(),"");
						}else{
							// Without lessons the click is final: report the parent id with an
							// empty child id and clear the child panel. With lessons the child
							// panel shows them and the id pair comes later from its listener.
							if(bean1.getLessons()==null || bean1.getLessons().size()==0){
								onChangedListener.setText(bean1.getId(),"");
								tag.setRemove();
								if (viewitem != null) {
									viewitem.setChecked(false);
								}
								viewitem=null;
							}else{
								tag.setData(bean1.getLessons());
							}
						}
						
						// Whichever branch ran, the previous selection ends unchecked and this tag
						// becomes viewitem. In the no-lessons case, viewitem is already null at
						// this point.
						if (viewitem != null) {
							viewitem.setChecked(false);
						}
						viewitem = item1;
					} else {
						item1.setChecked(false);
						ChooseName="";
						onChangedListener.setText("","");
						tag.setRemove();
						viewitem=null;
					}
					
				}
			});
			
		} else {
			item1.setVisibility(View.INVISIBLE);
		}
		
		if (bean2 != null) {
			item2.setVisibility(View.VISIBLE);
			item2.setTvText(bean2.getName());
			if(ChooseName.equals(bean2.getName())){
				item2.setChecked(true);
				viewitem=item2;
			}
			if(bean2.getLessons()==null || bean2.getLessons().size()==0){//教科书没子
				item2.setImageHide(View.GONE);
			}
			if(FLAG.equals("teacher")){//教师风采中一级老师无下级
				item2.setImageHide(View.GONE);
			}
			// Same flow as the first slot, with bean2's id as the parent id.
			item2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					final TagView_Teacher tag = new TagView_Teacher(context, ll_Child);
					tag.setOnchanged(new TagView_Teacher.onChangedListener() {
						
						@Override
						public void setString(String name, String id) {
							onChangedListener.setText(bean2.getId(),id);
												
						}
					});
					if(viewItem4!=null){
						viewItem4.setBackColor(true,bean2.getName());
					}
					
					if (!item2.isChecked()) {
						item2.setChecked(true);
						if(FLAG.equals("teacher")){//教师风采中一级老师无下级
							item2.setImageHide(View.GONE);
							onChangedListener.setText(bean2.getId(),"");
						}else{
							if(bean2.getLessons()==null || bean2.getLessons().size()==0){//教科书没子
								onChangedListener.setText(bean2.getId(),"");
								tag.setRemove();
								if (viewitem != null) {
									viewitem.setChecked(false);
								}
								viewitem=null;
							}else{
								tag.setData(bean2.getLessons());
							}
						}
						
						if (viewitem != null) {
							viewitem.setChecked(false);
						}
						viewitem = item2;
					} else {		
						onChangedListener.setText("","");
						item2.setChecked(false);
						ChooseName="";
						tag.setRemove();
						viewitem=null;
					}
				}
			});
		} else {
			item2.setVisibility(View.INVISIBLE);
		}
		
		if (bean3 != null) {
			item3.setVisibility(View.VISIBLE);
			item3.setTvText(bean3.getName());
			if(ChooseName.equals(bean3.getName())){
				item3.setChecked(true);
				viewitem=item3;
			}
			if(bean3.getLessons()==null || bean3.getLessons().size()==0){//教科书没子
				item3.setImageHide(View.GONE);
			}
			if(FLAG.equals("teacher")){//教师风采中一级老师无下级
				item3.setImageHide(View.GONE);
			}
			// Same flow as the first slot, except that with no lessons the parent id is reported
			// after the child panel is cleared and the old selection is unchecked.
			item3.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					final TagView_Teacher tag = new TagView_Teacher(context, ll_Child);
					tag.setOnchanged(new TagView_Teacher.onChangedListener() {
						
						@Override
						public void setString(String name, String id) {
							onChangedListener.setText(bean3.getId(),id);
												
						}
					});
					if(viewItem4!=null){
						viewItem4.setBackColor(true,bean3.getName());
					}
					
					if (!item3.isChecked()) {
						item3.setChecked(true);
						if(FLAG.equals("teacher")){//教师风采中一级老师无下级
							item3.setImageHide(View.GONE);
							onChangedListener.setText(bean3.getId(),"");
						}else{
							if(bean3.getLessons()==null || bean3.getLessons().size()==0){//教科书没子
								
								tag.setRemove();
								if (viewitem != null) {
									viewitem.setChecked(false);
								}
								viewitem=null;
								onChangedListener.setText(bean3.getId(),"");
							}else{
								tag.setData(bean3.getLessons());
							}
						}
					
																
						if (viewitem != null) {
							viewitem.setChecked(false);
						}
						viewitem = item3;
					} else {
						onChangedListener.setText("","");
						item3.setChecked(false);
						ChooseName="";
						tag.setRemove();
						viewitem=null;	
					}
				}
			});
		} else {
			item3.setVisibility(View.INVISIBLE);
		}
		
		if (bean4 != null) {
			item4.setVisibility(View.VISIBLE);
			item4.setTvText(bean4.getName());
			if(ChooseName.equals(bean4.getName())){
				item4.setChecked(true);
				viewitem=item4;
			}
			// Once the list has been expanded or collapsed, viewItem4 follows the toggle into the
			// rebuilt rows.
			if(viewItem4!=null && (bean4.getName().equals("更多...") || bean4.getName().equals("收起"))){
				viewItem4=item4;
			}
			if(bean4.getName().equals("更多...")){
				item4.setImageHide(View.GONE);
				item4.setBackColor(true, "更多...");
			}else{
				// The checks below may still hide the image.
				item4.setImageHide(View.VISIBLE);
			}
			// Teacher mode hides the image on every tag. In other modes the image stays only when
			// the tag has lessons.
			if(FLAG.equals("teacher")){//教师风采中一级老师无下级
				item4.setImageHide(View.GONE);
			}else if(bean4.getLessons()==null || bean4.getLessons().size()==0){//教科书没子
				item4.setImageHide(View.GONE);
			}
			
			item4.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					final TagView_Teacher tag = new TagView_Teacher(context, ll_Child);
					tag.setOnchanged(new TagView_Teacher.onChangedListener() {
						
						@Override
						public void setString(String name, String id) {
							onChangedListener.setText(bean4.getId(),id);
												
						}
					});
					// Expanding: the selected name is remembered unless that tag is a toggle. The
					// row count comes from the grown list, and "收起" replaces "更多..." at index 7.
					// For example, eleven entries give 3 rows, and the toggle keeps the eighth
					// slot.
					if(bean4.getName().equals("更多...")){
						if(viewitem!=null && !viewitem.getTextName().equals("更多...") && !viewitem.getTextName().equals("收起")){
							ChooseName=viewitem.getTextName();
						}
						isSelectMore=true;
						viewItem4=item4;
						int lines = dataList.size() % 4 == 0 ? dataList.size() / 4 : dataList.size() / 4 + 1 ;
						CategorieBean bean=new CategorieBean();
						bean.setName("收起");
						dataList.remove(7);
						dataList.add(7, bean);
						setLines(ll_Parent, dataList, lines);
					}else{
						if (!item4.isChecked()) {
							if(FLAG.equals("teacher")){
								// Collapsing is handled only on this path: teacher mode with the
								// toggle unchecked. The remembered name survives the rebuild,
								// "更多..." goes back at index 7 and two rows are shown. The return
								// skips the selection steps below.
								if(bean4.getName().equals("收起")){
									if(viewitem!=null && !viewitem.getTextName().equals("更多...") && !viewitem.getTextName().equals("收起")){
										ChooseName=viewitem.getTextName();
									}
									viewItem4=item4;
									isSelectMore=false;
									CategorieBean bean=new CategorieBean();
									bean.setName("更多...");
									dataList.remove(7);
									dataList.add(7, bean);
									setLines(ll_Parent, dataList, 2);
									return;
								}else{
									item4.setChecked(true);
									item4.setImageHide(View.GONE);
									onChangedListener.setText(bean4.getId(),"");
								}
								
							}else{
								item4.setChecked(true);
								if(bean4.getLessons()==null || bean4.getLessons().size()==0){//教科书没子
									onChangedListener.setText(bean4.getId(),"");
									tag.setRemove();
									if (viewitem != null) {
										viewitem.setChecked(false);
									}
									viewitem=null;
								}else{
									tag.setData(bean4.getLessons());
								}
							}
							
							if (viewitem != null) {
								viewitem.setChecked(false);
							}
							viewitem = item4;
						} else {
							onChangedListener.setText("","");
							tag.setRemove();
							ChooseName="";
							viewitem=null;
							item4.setChecked(false);	
						}
					}
							
				}
			});
		} else {
			item4.setVisibility(View.INVISIBLE);
		}
		return view;
	}
	
}
