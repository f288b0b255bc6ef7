/*
 * Holds one idea from the server: a CommentInfoBean with the text, author, replies, publish time
 * and counts, plus the MusicInfo it belongs to and the user's vote flag. The column beans extend
 * the nested UserInfoBean and ExtInfosBean and reuse this shape. Setters exist only for the
 * comment info, the vote flag and the two counts, which are the values the client may change
 * without reloading.
 */
package com.netease.awakening.modules.idea.bean;

import com.netease.awakening.modules.audio.bean.MusicInfo;

import java.util.List;

/**
 * One idea: the comment with its author and replies, the audio it was written on, and whether the
 * current user voted for it (isVote 1).
 */
public class IdeaBean {
    private CommentInfoBean commentInfo;
    /**
     * The field is named movieInfo but holds a MusicInfo. Its name, not its type, is what a
     * response key has to match when the JSON is parsed into fields.
     */
    private MusicInfo movieInfo;
    /**
     * A plain int flag where 1 means voted, so callers compare it with 1.
     */
    private int isVote;
    /** UI state only, not part of the response. */
    public transient boolean isPlaying = false;

    public CommentInfoBean getCommentInfo() {
        return commentInfo;
    }

    public void setCommentInfo(CommentInfoBean commentInfo) {
        this.commentInfo = commentInfo;
    }

    public MusicInfo getMovieInfo() {
        return movieInfo;
    }

    public int getIsVote() {
        return isVote;
    }

    public void setIsVote(int isVote) {
        this.isVote = isVote;
    }

    public static class CommentInfoBean {
        private int commentId;
        private UserInfoBean userInfo;
        private String content;
        /**
         * Stays null when the response has no extInfos, because nothing here gives it a default.
         */
        private List<ExtInfosBean> extInfos;
        private long publishTime;
        private int replyCount;
        private int voteCount;

        public int getCommentId() {
            return commentId;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public String getContent() {
            return content;
        }

        public List<ExtInfosBean> getExtInfos() {
            return extInfos;
        }

        public long getPublishTime() {
            return publishTime;
        }

        public int getReplyCount() {
            return replyCount;
        }

        /**
         * The reply count and the vote count can both be changed locally, so a screen can show a
         * new value without fetching the idea again.
         */
        public void setReplyCount(int replyCount) {
            this.replyCount = replyCount;
        }

        public int getVoteCount() {
            return voteCount;
        }

        public void setVoteCount(int voteCount) {
            this.voteCount = voteCount;
        }

        public static class UserInfoBean {
            private String userId;
            private String name;
            private String avatar;

            public String getUserId() {
                return userId;
            }

            public String getName() {
                return name;
            }

            public String getAvatar() {
                return avatar;
            }
        }

        /** A reply to the idea. */
        public static class ExtInfosBean {
            private String content;
            private long dbUpdateTime;
            private String userId;
            private String nickName;
            private String replyUserId;
            private String replyNickName;

            public String getContent() {
                return content;
            }

            public long getDbUpdateTime() {
                return dbUpdateTime;
            }

            public String getUserId() {
                return userId;
            }

            public String getNickName() {
                return nickName;
            }

            public String getReplyUserId() {
                return replyUserId;
            }

            public String getReplyNickName() {
                return replyNickName;
            }
        }
    }
}
