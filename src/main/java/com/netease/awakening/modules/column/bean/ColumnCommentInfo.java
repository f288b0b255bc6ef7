/*
 * Holds one comment: its id, author, text, reply and vote counts, and a list of ExtInfos. It has
 * only plain getters and setters, which store and return the values as given.
 */
package com.netease.awakening.modules.column.bean;

import java.util.List;

public class ColumnCommentInfo {

	private int commentId;
	private UserInfo userInfo;
	private String content;
	private int replyCount;
	private int voteCount;
	private List<ExtInfos> extInfos;

	public void setCommentId(int commentId){
		this.commentId = commentId;
	}

	public int getCommentId(){
		return commentId;
	}

	public void setContent(String content){
		this.content = content;
	}

	public String getContent(){
		return content;
	}

	public void setReplyCount(int replyCount){
		this.replyCount = replyCount;
	}

	public int getReplyCount(){
		return replyCount;
	}

	public void setVoteCount(int voteCount){
		this.voteCount = voteCount;
	}

	public int getVoteCount(){
		return voteCount;
	}

	public void setExtInfos(List<ExtInfos> extInfos){
		this.extInfos = extInfos;
	}

	public List<ExtInfos> getExtInfos(){
		return extInfos;
	}

	public void setUserInfo(UserInfo userInfo){
		this.userInfo = userInfo;
	}

	public UserInfo getUserInfo(){
		return userInfo;
	}
}
