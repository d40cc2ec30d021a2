/*
 * A category picker with a name-and-icon header, rows of up to four TagViewItem_Style entries
 * built from myCategorieBean items, and a child area below them. setDataStyle clears both areas
 * and rebuilds the rows. Clicking an entry checks it and unchecks the entry held in viewitem. It
 * then either reports the category at once or passes the category's children to a TagView_Teacher
 * on ll_Child, whose picks are reported with the parent id. Reports go through
 * onChangedStyleListener, which must be set before any entry is clicked.
 */
package com.braviro.teacher06.div;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braviro.teacher06.R;
import com.braviro.teacher06.bean.myCategorieBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 教研自定义标签 课程类型需要
 */
public class myTagView_Style extends LinearLayout {
    /**
     * ll_Parent holds the generated rows, and ll_Child is the shared area that each click's
     * TagView_Teacher is built over.
     */
    private LinearLayout ll_Parent, ll_Child;
    private TextView tvStyleName;
    private ImageView img;
    private List<myCategorieBean> dataList_style = new ArrayList<myCategorieBean>();
    private Context context;
    /**
     * The last checked entry. A new check unchecks it first, and unchecking an entry sets this
     * back to null.
     */
    private TagViewItem_Style viewitem;
    TextView text1;
    TextView text2;
    TextView text3;
    TextView text4;

    public myTagView_Style(Context context) {
        super(context);
        initView(context);
    }

    /**
     * 布局中
     *
     * @param context
     * @param attrs
     */
    public myTagView_Style(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the plain attributes name and imgid with no namespace; imgid falls back to
        // R.drawable.kc_lx. attrs must not be null here.
        String name = attrs.getAttributeValue(null, "name");
        int imgid = attrs.getAttributeResourceValue(null, "imgid", R.drawable.kc_lx);
        initView(context);
        // Must run after initView, which is what looks up tvStyleName and img.
        tvStyleName.setText(name);
        img.setImageResource(imgid);

    }

    public myTagView_Style.onChangedParentStyleListener getOnChangedStyleListener() {
        return onChangedStyleListener;
    }

    public void setOnChangedStyleListener(myTagView_Style.onChangedParentStyleListener onChangedStyleListener) {
        this.onChangedStyleListener = onChangedStyleListener;
    }

    /**
     * Every click handler and child pick calls this without a null check, so it must be assigned
     * before the user can click an entry.
     */
    public myTagView_Style.onChangedParentStyleListener onChangedStyleListener;

    /**
     * id is the parent category id and childId is the picked child's id. childId is "" when a
     * childless category is picked, and both are "" when a selection is cleared.
     */
    public interface onChangedParentStyleListener {
        public void setText(String id, String childId);
    }

    /**
     * 设置数据
     *
     * @param dataList
     */
    public void setDataStyle(List<myCategorieBean> dataList) {
        // Each call rebuilds the rows from scratch, and an empty list leaves no rows at all.
        dataList_style = dataList;
        loadTagsStyle(ll_Parent, dataList_style);
    }

    /**
     * 初始化 view
     *
     * @param context
     */
    private void initView(Context context) {
        this.context = context;
        // 绑定布局文件
        View.inflate(context, R.layout.layout_tagview_style,
                this);
        tvStyleName = (TextView) findViewById(R.id.tvStyleName);
        img = (ImageView) findViewById(R.id.img);
        ll_Parent = (LinearLayout) findViewById(R.id.llParent);
        ll_Child = (LinearLayout) findViewById(R.id.llChild);
    }

    /**
     * 将list 转换成行列
     */
    private void loadTagsStyle(LinearLayout llParent, List<myCategorieBean> dataList) {
        // Clearing both areas and hiding ll_Child drops the earlier rows and any open child list
        // before the rebuild.
        llParent.removeAllViews();
        ll_Child.removeAllViews();
        ll_Child.setVisibility(GONE);
        // lineCount rounds size/4 up. Ten categories give 10/4 + 1 = 3 rows, eight give exactly 2,
        // and an empty list gives 0, so the loop adds nothing.
        int lineCount = 0;
        if (dataList.size() % 4 == 0) {
            lineCount = dataList.size() / 4;
        } else {
            lineCount = (dataList.size() / 4) + 1;
        }

        // ((i + 1) - 1) * 4 is simply i * 4, the first index of row i. Each size check passes null
        // for a slot past the end, so row 2 of ten categories gets indexes 8 and 9 plus two nulls.
        for (int i = 0; i < lineCount; i++) {
            // 创建item
            View view = createTagItem(
                    dataList.size() > ((i + 1) - 1) * 4 ? dataList.get(((i + 1) - 1) * 4) : null,
                    dataList.size() > (((i + 1) - 1) * 4 + 1) ? dataList.get(((i + 1) - 1) * 4 + 1) : null,
                    dataList.size() > (((i + 1) - 1) * 4 + 2) ? dataList.get((((i + 1) - 1) * 4) + 2) : null,
                    dataList.size() > (((i + 1) - 1) * 4 + 3) ? dataList.get((((i + 1) - 1) * 4) + 3) : null, i);
            // 将item 添加到容器中
            if (view != null) {
                llParent.addView(view);
            }
        }
    }

    /**
     * 创建Item
     *
     * @param bean1
     * @param bean2
     * @param bean3
     * @param bean4
     * @return
     */
    private View createTagItem(final myCategorieBean bean1,
                               final myCategorieBean bean2, final myCategorieBean bean3,
                               final myCategorieBean bean4, int i) {
        // 绑定布局文件
        View view = View.inflate(context, R.layout.layout_tag_lines_style,
                null);
        // 四个控件
        final TagViewItem_Style item1 = (TagViewItem_Style) view.findViewById(R.id.item1);
        final TagViewItem_Style item2 = (TagViewItem_Style) view.findViewById(R.id.item2);
        final TagViewItem_Style item3 = (TagViewItem_Style) view.findViewById(R.id.item3);
        final TagViewItem_Style item4 = (TagViewItem_Style) view.findViewById(R.id.item4);
        // 设置控件中的文字
        if (bean1 != null) {
            // A present category shows its name. A missing one makes the slot INVISIBLE, so its
            // space stays in the row.
            item1.setVisibility(View.VISIBLE);
            item1.setTvText(bean1.getName());
            // The image is hidden only for a category with no children, which is the same test the
            // click handler uses to decide whether to open a child list.
            if (bean1.getListChild() == null || bean1.getListChild().size() == 0)
                item1.setImageHide(View.GONE);
            item1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 首先判断该item的点击状态
                    final TagView_Teacher tag = new TagView_Teacher(context, ll_Child);
                    // A new TagView_Teacher over ll_Child is made on every click. Its child picks
                    // are reported with this category's id followed by the child's id.
                    tag.setOnchanged(new TagView_Teacher.onChangedListener() {

                        @Override
                        public void setString(String name, String id) {
                            onChangedStyleListener.setText(bean1.getId(), id);
                        }
                    });
                    // On checking, a childless category is reported at once with an empty child
                    // id, and setRemove is called on the fresh TagView_Teacher. Otherwise its
                    // children go to setData, and the report waits for a child pick. In both cases
                    // this item becomes viewitem.
                    if (!item1.isChecked()) {
                        item1.setChecked(true);
                        if (bean1.getListChild() == null || bean1.getListChild().size() == 0) {
                            onChangedStyleListener.setText(bean1.getId(), "");
                            tag.setRemove();
                            if (viewitem != null) {
                                viewitem.setChecked(false);
                            }
                            viewitem = null;
                        } else {
                            tag.setData(bean1.getListChild());
                        }
                        // For a childless category viewitem was already nulled above, so this
                        // check only unchecks a previous entry when the category has children.
                        if (viewitem != null) {
                            viewitem.setChecked(false);
                        }
                        viewitem = item1;
                    } else {
                        // Clicking the checked entry again unchecks it and calls setRemove only if
                        // the category has children. It then reports ("", "") and clears viewitem.
                        item1.setChecked(false);
                        if (bean1.getListChild() != null && bean1.getListChild().size() != 0) {
                            tag.setRemove();
                        }
                        onChangedStyleListener.setText("", "");
                        viewitem = null;
                    }
                }
            });
        } else {
            item1.setVisibility(View.INVISIBLE);
        }

        // Slot two follows the same steps as slot one, using bean2 and item2.
        if (bean2 != null) {
            item2.setVisibility(View.VISIBLE);
            item2.setTvText(bean2.getName());
            if (bean2.getListChild() == null || bean2.getListChild().size() == 0)
                item2.setImageHide(View.GONE);
            item2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 首先判断该item的点击状态
                    final TagView_Teacher tag = new TagView_Teacher(context, ll_Child);
                    tag.setOnchanged(new TagView_Teacher.onChangedListener() {

                        @Override
                        public void setString(String name, String id) {
                            onChangedStyleListener.setText(bean2.getId(), id);
                        }
                    });
                    if (!item2.isChecked()) {
                        item2.setChecked(true);
                        if (bean2.getListChild() == null || bean2.getListChild().size() == 0) {
                            onChangedStyleListener.setText(bean2.getId(), "");
                            tag.setRemove();
                            if (viewitem != null) {
                                viewitem.setChecked(false);
                            }
                            viewitem = null;
                        } else {
                            tag.setData(bean2.getListChild());
                        }
                        if (viewitem != null) {
                            viewitem.setChecked(false);
                        }
                        viewitem = item2;
                    } else {
                        item2.setChecked(false);
                        if (bean2.getListChild() != null && bean2.getListChild().size() != 0) {
                            tag.setRemove();
                        }
                        onChangedStyleListener.setText("", "");
                        viewitem = null;
                    }
                }
            });
        } else {
            item2.setVisibility(View.INVISIBLE);
        }

        // Slot three repeats the same logic with bean3. In the childless case, though, the
        // listener hears the pick after the previous entry has been unchecked rather than before.
        if (bean3 != null) {

            item3.setVisibility(View.VISIBLE);
            item3.setTvText(bean3.getName());
            if (bean3.getListChild() == null || bean3.getListChild().size() == 0)
                item3.setImageHide(View.GONE);
            item3.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 首先判断该item的点击状态
                    final TagView_Teacher tag = new TagView_Teacher(context, ll_Child);
                    tag.setOnchanged(new TagView_Teacher.onChangedListener() {

                        @Override
                        public void setString(String name, String id) {
                            onChangedStyleListener.setText(bean3.getId(), id);
                        }
                    });
                    if (!item3.isChecked()) {
                        item3.setChecked(true);
                        if (bean3.getListChild() == null || bean3.getListChild().size() == 0) {
                            tag.setRemove();
                            if (viewitem != null) {
                                viewitem.setChecked(false);
                            }
                            viewitem = null;
                            onChangedStyleListener.setText(bean3.getId(), "");
                        } else {
                            tag.setData(bean3.getListChild());
                        }
                        if (viewitem != null) {
                            viewitem.setChecked(false);
                        }
                        viewitem = item3;
                    } else {
                        item3.setChecked(false);
                        if (bean3.getListChild() != null && bean3.getListChild().size() != 0) {
                            tag.setRemove();
                        }
                        onChangedStyleListener.setText("", "");
                        viewitem = null;
                    }
                }
            });
        } else {
            item3.setVisibility(View.INVISIBLE);
        }

        // Slot four matches slot three, including that order of reporting and unchecking.
        if (bean4 != null) {

            item4.setVisibility(View.VISIBLE);
            item4.setTvText(bean4.getName());
            if (bean4.getListChild() == null || bean4.getListChild().size() == 0)
                item4.setImageHide(View.GONE);
            item4.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 首先判断该item的点击状态
                    final TagView_Teacher tag = new TagView_Teacher(context, ll_Child);
                    tag.setOnchanged(new TagView_Teacher.onChangedListener() {

                        @Override
                        public void setString(String name, String id) {
                            onChangedStyleListener.setText(bean4.getId(), id);
                        }
                    });
                    if (!item4.isChecked()) {
                        item4.setChecked(true);
                        if (bean4.getListChild() == null || bean4.getListChild().size() == 0) {
                            tag.setRemove();
                            if (viewitem != null) {
                                viewitem.setChecked(false);
                            }
                            viewitem = null;
                            onChangedStyleListener.setText(bean4.getId(), "");
                        } else {
                            tag.setData(bean4.getListChild());
                        }
                        if (viewitem != null) {
                            viewitem.setChecked(false);
                        }
                        viewitem = item4;
                    } else {
                        item4.setChecked(false);
                        if (bean4.getListChild() != null && bean4.getListChild().size() != 0) {
                            tag.setRemove();
                        }
                        onChangedStyleListener.setText("", "");
                        viewitem = null;
                    }
                }
            });
        } else {
            item4.setVisibility(View.INVISIBLE);
        }
        // Returned to loadTagsStyle, which adds it as a row of ll_Parent.
        return view;
    }

}
