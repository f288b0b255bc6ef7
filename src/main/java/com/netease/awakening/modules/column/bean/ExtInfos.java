package com.netease.awakening.modules.column.bean;

import com.netease.awakening.modules.idea.bean.IdeaBean;

/**
 * A reply to a column comment; the same data as a reply to an idea.
 */
public class ExtInfos extends IdeaBean.CommentInfoBean.ExtInfosBean {
}
