package com.netease.awakening.modules.column.bean;

import com.netease.awakening.modules.idea.bean.IdeaBean;

/**
 * Author of a column comment; the same data as an idea's author.
 */
public class UserInfo extends IdeaBean.CommentInfoBean.UserInfoBean {
}
