/*
 * Holds one row of a follow or fan list: the other user's public profile plus a relationType code
 * that the list adapter turns into a label.
 */
package com.netease.awakening.modules.relation.bean;

/**
 * Relation item data structure
 */
public class RelationBean {

    public static final int STATUS_SELF = 0;
    public static final int STATUS_FOLLOWED = 1;
    public static final int STATUS_BE_FOLLOWED = 2;
    public static final int STATUS_MUTUAL = 3;
    public static final int STATUS_BLACK_LIST = 4;
    public static final int STATUS_UNFOLLOWED = 5;

    public String userId;
    public String nickName;
    public String avatar;
    public int gender;
    public String signature;
    /**
     * One of the STATUS_ codes above; the fragment rewrites it after a follow change succeeds.
     */
    public int relationType;
}
