/*
 * Adds per-row swipe menus to a plain ListView by wrapping the caller's adapter and by seeing
 * touches before the list does. The wrapper puts each adapter view into a MenuRow whose menu is
 * built once, in the MenuRow constructor, from the current SwipeMenuCreator. dispatchTouchEvent
 * keeps the gesture's state in fields from ACTION_DOWN to ACTION_UP, scrolls the touched row while
 * swiping and snaps it open or shut at the end. mOpenRow is shared by the touch code and the menu
 * buttons' listeners, and both close rows and clear it.
 */
package com.braviro.teacher06.div.swipemenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView whose rows slide left on a horizontal swipe to show a menu built by the SwipeMenuCreator.
 * Each adapter row is wrapped in a MenuRow: the row's own view at full width, then the menu just past
 * the right edge, revealed by scrolling the MenuRow. Tapping a menu item reports (position, menu,
 * index) and closes the row; other taps reach the ListView as usual. One row is open at a time.
 */
public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private int mTouchSlop;
    /**
     * Where the gesture's ACTION_DOWN landed; every move is measured from this point.
     */
    private float mDownX, mDownY;
    /**
     * The touched row's scrollX at ACTION_DOWN, so a drag on an open row starts from its open
     * offset.
     */
    private int mDownScroll;
    /**
     * mDecided is set once the finger passes the slop, so the direction is judged only once per
     * gesture; mSwiping holds the result of that judgement.
     */
    private boolean mDecided, mSwiping;
    /**
     * mTouchRow is null when the touch is on no row; mOpenRow is null when every row is closed.
     */
    private MenuRow mTouchRow, mOpenRow;

    public SwipeMenuListView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Used for rows built after this call, so it may come after setAdapter.
     */
    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    /**
     * Wraps every row of adapter in a MenuRow (one view type); adapter's change notices reach the list.
     */
    @Override
    public void setAdapter(final ListAdapter adapter) {
        super.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                adapter.registerDataSetObserver(observer);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                adapter.unregisterDataSetObserver(observer);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // BaseAdapter reports a single view type, so any convertView the list hands back
                // is a MenuRow made here.
                MenuRow row = convertView == null ? new MenuRow(getContext()) : (MenuRow) convertView;
                // A new MenuRow holds only its menu; a second child means slot 0 holds the
                // adapter's earlier view, which is offered back for reuse.
                View content = adapter.getView(position, row.getChildCount() > 1 ? row.getChildAt(0) : null, parent);
                // When the adapter returns that same view it is already in place; otherwise the
                // old view, if there is one, is replaced.
                if (row.getChildAt(0) != content) {
                    if (row.getChildCount() > 1) {
                        row.removeViewAt(0);
                    }
                    // Full width pushes the menu past the right edge, so only scrolling the row
                    // shows it.
                    row.addView(content, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                }
                // The menu buttons read this when clicked, so a recycled row reports the position
                // it shows now.
                row.position = position;
                // A recycled row may have been left open for another position, so it is shown
                // closed.
                row.scrollTo(0, 0);
                return row;
            }
        });
    }

    /**
     * A move past the touch slop decides the gesture: mostly horizontal on a menu row makes it a
     * swipe, which the ListView and the row's children then no longer see.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDecided = false;
                mSwiping = false;
                // pointToPosition gives -1 off the rows; getChildAt then gets an out-of-range
                // index and returns null, so mTouchRow is null and no swipe can start.
                View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
                mTouchRow = child instanceof MenuRow ? (MenuRow) child : null;
                // A touch anywhere except on the open row closes that row at once. Touching the
                // open row keeps it open, so its buttons can be tapped or it can be dragged shut.
                if (mOpenRow != null && mOpenRow != mTouchRow) {
                    mOpenRow.scrollTo(0, 0);
                    mOpenRow = null;
                }
                mDownScroll = mTouchRow == null ? 0 : mTouchRow.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // E.g. slop 16, dx -30, dy 10: 30 > 16 decides the gesture, and 30 > 10 makes it a
                // swipe.
                if (!mDecided && mTouchRow != null && Math.max(Math.abs(dx), Math.abs(dy)) > mTouchSlop) {
                    mDecided = true;
                    // A tie such as dx 20, dy 20 counts as vertical and leaves the scrolling to
                    // the ListView.
                    mSwiping = Math.abs(dx) > Math.abs(dy);
                    if (mSwiping) {
                        // A copy sent as a cancel makes the ListView and the touched child drop
                        // their press and scroll tracking before moves stop reaching them; the
                        // copy is recycled because obtain made it.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mSwiping) {
                    // Dragging left opens the row. E.g. menuWidth 300 on an open row (mDownScroll
                    // 300) and dx +120 gives 180; the result is clamped to 0..300.
                    int x = (int) Math.max(0, Math.min(mTouchRow.menuWidth, mDownScroll - dx));
                    mTouchRow.scrollTo(x, 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // The row snaps to the nearer end: with menuWidth 300, 151 opens it, but 150
                    // is not above 300 / 2 and closes it. A row with no menu has width 0 and
                    // always closes.
                    boolean open = mTouchRow.getScrollX() > mTouchRow.menuWidth / 2;
                    mTouchRow.scrollTo(open ? mTouchRow.menuWidth : 0, 0);
                    mOpenRow = open ? mTouchRow : null;
                    return true;
                }
                break;
        }
        // Gestures that never became swipes, taps on menu buttons among them, reach the ListView
        // unchanged.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A row's view followed by its menu, which lies past the right edge until the row is scrolled.
     */
    private class MenuRow extends LinearLayout {
        int position;
        /**
         * The sum of the item widths in px, which is the largest scrollX a swipe can reach.
         */
        int menuWidth;

        MenuRow(Context context) {
            super(context);
            // Each row gets its own SwipeMenu, and that is the instance the click listener
            // reports; with no creator the menu stays empty.
            final SwipeMenu menu = new SwipeMenu();
            if (mMenuCreator != null) {
                mMenuCreator.create(menu);
            }
            LinearLayout menuView = new LinearLayout(context);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView tv = new TextView(context);
                tv.setBackground(item.getBackground());
                tv.setText(item.getTitle());
                tv.setTextColor(item.getTitleColor());
                tv.setTextSize(item.getTitleSize());
                tv.setGravity(Gravity.CENTER);
                final int index = i;
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This is the MenuRow's scrollTo, so the row closes before the listener
                        // runs.
                        scrollTo(0, 0);
                        mOpenRow = null;
                        if (mOnMenuItemClickListener != null) {
                            mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
                        }
                    }
                });
                menuView.addView(tv, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
                menuWidth += item.getWidth();
            }
            // A fixed width: the row's view takes all the room, so a wrapping menu would get none.
            addView(menuView, new LayoutParams(menuWidth, LayoutParams.MATCH_PARENT));
        }
    }

    public interface OnMenuItemClickListener {
        /**
         * position is the adapter row, index the menu item (0 = first added).
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
