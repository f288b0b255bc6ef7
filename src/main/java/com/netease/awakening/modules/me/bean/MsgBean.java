/*
 * Holds one entry of the message list as read-only data: the sender's name, avatar and id, the
 * receiver's id, the reply text and the comment it answers, the titles, and the ids that locate
 * the target. Nothing in the class assigns the fields, so an instance made with new reports 0 and
 * null everywhere.
 */
package com.netease.awakening.modules.me.bean;

/**
 * One message (MESSAGE_LIST_URL). type: 1 reply to my comment, 2 reply to my reply, 3/5 liked my
 * comment (5 on a paid column, targetId = column id), 4 liked my reply. readStatus 0 = unread.
 */
public class MsgBean {
    private int type;
    private int readStatus;
    private String avatarFrom;
    private String nickNameFrom;
    private String userIdFrom;
    private String userIdTo;
    private long dbCreateTime;
    private String replyContent;
    private String commentContent;
    private String title;
    private String playTitle;
    private int commentId;
    private String targetId;
    private String pid;
    private String mid;

    /**
     * Returns the raw code, and nothing here checks it against the known types, so a caller must
     * handle codes it does not know.
     */
    public int getType() {
        return type;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public String getAvatarFrom() {
        return avatarFrom;
    }

    public String getNickNameFrom() {
        return nickNameFrom;
    }

    public String getUserIdFrom() {
        return userIdFrom;
    }

    public String getUserIdTo() {
        return userIdTo;
    }

    public long getDbCreateTime() {
        return dbCreateTime;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public String getTitle() {
        return title;
    }

    public String getPlayTitle() {
        return playTitle;
    }

    public int getCommentId() {
        return commentId;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getPid() {
        return pid;
    }

    public String getMid() {
        return mid;
    }
}
