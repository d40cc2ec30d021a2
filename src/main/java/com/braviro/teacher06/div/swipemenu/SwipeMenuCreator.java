/*
 * Single-method callback that is handed a SwipeMenu to build its contents.
 */
package com.braviro.teacher06.div.swipemenu;

/**
 * 创建滑动菜单类的接口
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
