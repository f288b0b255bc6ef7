package com.netease.awakening.modules.listen.bean;

/**
 * One play-history entry. Type 5 opens the paid player by columnId; any other type opens the free
 * player by pid.
 */
public class PlayRecordInfo {
    //专辑id
    public String columnId;
    //栏目id
    public String pid;
    //播放内容id
    public String mid;
    //专辑名
    public String movieTitle;
    //专辑图片地址
    public String movieImageUrl;
    //gray图片地址
    public String playImageUrl;
    //播放内容名字
    public String playTitle;
    //时长
    public long duration;
    //播放进度
    public long playTime;
    //是否已听完
    public int isComplete;
    //记录时间
    public long recordTime;
    //内容类型
    public long type;
}
