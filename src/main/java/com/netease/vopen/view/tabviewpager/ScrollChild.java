/*
 * Lets a page report whether its list is scrolled to the top.
 */
package com.netease.vopen.view.tabviewpager;

public interface ScrollChild {
    // 列表是否已滚动到顶部
    public boolean isAtTop();
}
