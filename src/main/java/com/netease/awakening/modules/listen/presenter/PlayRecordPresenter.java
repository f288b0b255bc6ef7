/*
 * Bridges a PlayRecordView and a PlayRecordLoader: loadRecords passes the requested size to the
 * loader, the loaded list comes back through onRecordsLoaded and goes straight to the view, and
 * release cancels the loader when the screen is destroyed.
 */
package com.netease.awakening.modules.listen.presenter;

import com.netease.awakening.modules.listen.bean.PlayRecordInfo;
import com.netease.awakening.modules.listen.playrecord.PlayRecordLoader;
import com.netease.awakening.modules.listen.view.PlayRecordView;

import java.util.List;

public class PlayRecordPresenter implements PlayRecordLoader.RecordsListener {
    private PlayRecordView view;
    private PlayRecordLoader loader;

    public PlayRecordPresenter(PlayRecordView view) {
        this.view = view;
        loader = new PlayRecordLoader(this);
    }

    public void loadRecords(int size) {
        loader.load(size);
    }

    @Override
    public void onRecordsLoaded(List<PlayRecordInfo> recordList) {
        view.showRecords(recordList);
    }

    public void release() {
        loader.cancel();
    }
}
