/*
 * Holds a single count field, commentNewCount, with no behavior of its own.
 */
package com.netease.awakening.modules.user.bean;

public class NewMsgCountBean {
    public int commentNewCount;
}
