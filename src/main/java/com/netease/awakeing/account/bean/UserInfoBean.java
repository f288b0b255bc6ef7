/*
 * Holds one user's profile as a plain field bag. Gson fills it from the user-info and sign-in
 * replies and writes it back to JSON for storage. Only some fields have setters, so the rest
 * change only when a new reply is parsed.
 */
package com.netease.awakeing.account.bean;

/**
 * The signed-in user's profile, or another user's, as the user-info API and sign-in return it.
 * gender indexes me_info_gender; relationType: 0 self, 1 followed, 3 mutual, 5 not followed.
 */
public class UserInfoBean {
    /**
     * Has no setter, so the id stays whatever the parsed JSON held, or null.
     */
    private String userid;
    private String nickName;
    private String avatar;
    private int gender;
    /**
     * Kept as a String, not a number, so it holds whatever text the reply carried.
     */
    private String age;
    private String address;
    private String signature;
    private int relationType;
    /**
     * These counts and likeCount have getters only; a profile built with new UserInfoBean()
     * reports 0 for each.
     */
    private int followeeCount;
    private int followerCount;
    private int likeCount;
    /**
     * False unless the reply says otherwise; AccountManager.isPasswordSet reads it from the stored
     * profile.
     */
    private boolean passwordSet;

    public String getUserid() {
        return userid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getRelationType() {
        return relationType;
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    public int getFolloweeCount() {
        return followeeCount;
    }

    public int getFollowerCount() {
        return followerCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public boolean isPasswordSet() {
        return passwordSet;
    }
}
