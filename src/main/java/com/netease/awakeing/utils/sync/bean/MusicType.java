/*
 * Numeric music type codes; SyncPlayRecordUtil skips uploading PAY records.
 */
package com.netease.awakeing.utils.sync.bean;

public interface MusicType {
    long FREE = 2;   //免费
    long PAY = 5; //付费
}
