/*
 * Pairs an int flag with a gender label and returns the label as its PopItem text.
 */
package com.netease.awakening.modules.me.bean;

import com.netease.vopen.view.popup.PopItem;

public class GenderBean implements PopItem{
    public int flag;
    public String gender;

    public GenderBean(int flag, String gender){
        this.flag = flag;
        this.gender = gender;
    }

    @Override
    public String getText() {
        return gender;
    }
}
