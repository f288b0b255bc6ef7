/*
 * One play record as uploaded by SyncPlayRecordUtil; Gson serializes the public fields by name, so
 * renaming one changes its recordJson key.
 */
package com.netease.awakeing.utils.sync.bean;

public class SyncPlayRecordInfo {

    public String pid;
    /**
     * Holds the song's mid.
     */
    public String targetId;
    public long type;
    public long playTime;
    public long recordTime;

    public SyncPlayRecordInfo(String pid, String targetId, long type, long playTime, long recordTime) {
        this.pid = pid;
        this.targetId = targetId;
        this.type = type;
        this.playTime = playTime;
        this.recordTime = recordTime;
    }
}
