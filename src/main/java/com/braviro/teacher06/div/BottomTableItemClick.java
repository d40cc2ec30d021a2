/*
 * Callback a BottomTablet uses to report which tab was tapped, by index.
 */
package com.braviro.teacher06.div;

public interface BottomTableItemClick {

	public abstract void onItemClick(int index);//首页为0，购物车为1，我的为2
    
}
