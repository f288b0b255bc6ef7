/*
 * Contract through which a presenter hands loaded play records to a screen.
 */
package com.netease.awakening.modules.listen.view;

import com.netease.awakening.modules.listen.bean.PlayRecordInfo;

import java.util.List;

public interface PlayRecordView {
    void showRecords(List<PlayRecordInfo> recordList);
}
