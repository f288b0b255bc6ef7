/*
 * Serializable holder for an image result: code and message travel with url, which is returned as
 * is or turned into a 200x200 thumbnail link by ImageUrlUtils.
 */
package com.netease.awakeing.beans;

import com.netease.vopen.image.ImageUrlUtils;

import java.io.Serializable;

public class ImageBean implements Serializable {
	private int code;
	private String message = "";
	private String url;// 原始图片的链接地址

	/**
	 * 获取原始图片地址的url
	 */
	public String getOringinalUrl() {
		return this.url;
	}

	/**
	 * 获取默认长宽为200x200尺寸的图片
	 */
	public String getAvatarUrl() {
		return ImageUrlUtils.buildDefaultThumbnailUrl(this.url, 200, 200);
	}
}
