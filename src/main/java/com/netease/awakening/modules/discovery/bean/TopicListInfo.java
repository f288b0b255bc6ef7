/*
 * Plain data for one topic card: image, title, description, target id and content type, plus id,
 * position, status, weight and timestamp fields.
 */
package com.netease.awakening.modules.discovery.bean;

public class TopicListInfo {

    public String imageUrl;
    public String title;
    public String targetId;
    public int contentType;
    public String description;

    public int id;
    public int position;
    public int status;
    public int weight;
    public long modifyTime;
    public long dbCreateTime;
    public long dbUpdateTime;



}
