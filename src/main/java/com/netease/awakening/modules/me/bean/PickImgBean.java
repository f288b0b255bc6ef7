/*
 * Pairs an int flag with a label held in getImg, which getText returns as its PopItem text.
 */
package com.netease.awakening.modules.me.bean;

import com.netease.vopen.view.popup.PopItem;

public class PickImgBean implements PopItem{
   public int flag;
   public String getImg;
    public PickImgBean(int flag,String getImg){
        this.flag = flag;
        this.getImg= getImg;
    }
    @Override
    public String getText() {
        return getImg;
    }
}
