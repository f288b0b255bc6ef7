/*
 * Holds one reply in a comment thread, filled from the server response. Only the vote count and
 * the vote flag have setters, so those two are the only values the client can change locally.
 */
package com.netease.awakening.modules.cmt.bean;

import java.io.Serializable;

/**
 * One reply in a comment thread (REPLIES_URL list, REPLY_URL answer). parentId 0 is a reply to the
 * comment itself; isVote 1 means the current user voted for it.
 */
public class CmtBean implements Serializable {
    private int id;
    private int commentId;
    private int parentId;
    private String content;
    private String userIdFrom;
    private String userNameFrom;
    private String userAvatarFrom;
    private String userIdTo;
    private String userNameTo;
    private int voteCount;
    /**
     * A plain int flag rather than a boolean. isIsVote returns it unchanged, so callers must
     * compare it with 1.
     */
    private int isVote;

    public int getId() {
        return id;
    }

    public int getCommentId() {
        return commentId;
    }

    public int getParentId() {
        return parentId;
    }

    public String getContent() {
        return content;
    }

    public String getUserIdFrom() {
        return userIdFrom;
    }

    public String getUserNameFrom() {
        return userNameFrom;
    }

    public String getUserAvatarFrom() {
        return userAvatarFrom;
    }

    public String getUserIdTo() {
        return userIdTo;
    }

    public String getUserNameTo() {
        return userNameTo;
    }

    public int getVoteCount() {
        return voteCount;
    }

    /**
     * Lets the shown count change locally. The other fields are only ever read.
     */
    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public int isIsVote() {
        return isVote;
    }

    public void setIsVote(int isVote) {
        this.isVote = isVote;
    }
}
