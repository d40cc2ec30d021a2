/*
 * Holds the ordered items that a SwipeMenuCreator adds for one row, which SwipeMenuListView lays
 * out left to right in that order.
 */
package com.braviro.teacher06.div.swipemenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu items of one list row, filled in by a SwipeMenuCreator; index 0 is the leftmost item.
 */
public class SwipeMenu {
    private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
