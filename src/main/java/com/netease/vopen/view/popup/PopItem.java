package com.netease.vopen.view.popup;

/**
 * A row of a ChoosePopupWindow: the text it shows.
 */
public interface PopItem {
    String getText();
}
