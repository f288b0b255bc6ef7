/*
 * Pairs a date-time string with a list of music items.
 */
package com.netease.awakening.modules.discovery.bean;

import com.netease.awakening.modules.audio.bean.MusicInfo;

import java.util.List;

public class DailyAudioInfo {
    public String dateTime;
    public List<MusicInfo> list;
}
