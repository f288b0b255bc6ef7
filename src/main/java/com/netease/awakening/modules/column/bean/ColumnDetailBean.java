package com.netease.awakening.modules.column.bean;

import com.netease.awakening.modules.audio.bean.ICollectionDetail;
import com.netease.awakening.modules.audio.bean.ICollectionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a column's info and its full audio list, exposed through ICollectionDetail. It can also
 * give the subset of audio a listener may hear before buying.
 */
public class ColumnDetailBean implements ICollectionDetail {
	public ColumnInfo columns;
	public List<ColumnMusicInfo> movieList;
    private List<ColumnMusicInfo> previewList;
    
	@Override
	public ICollectionInfo getCollectionInfo() {
		return columns;
	}
	
	@Override
	public List<ColumnMusicInfo> getMusicList() {
		return movieList;
	}

	/**
	 * Returns null when there is no column info or no audio. A bought column gets the full list.
	 * Otherwise the preview-allowed items are filtered out once and cached. Example: three items
	 * with only the second allowed give a one-item list.
	 */
	public List<ColumnMusicInfo> getPreviewMusicList() {
		if (columns == null) return null;

		if (columns.isBuy()) {
			return movieList;
		}

		if (movieList == null || movieList.isEmpty())
			return null;

        // The cache is never rebuilt, so later changes to movieList are not reflected. The
        // purchase check above still runs on every call.
        if (previewList == null) {
            previewList = new ArrayList<>();
            for (ColumnMusicInfo item : movieList) {
                if (item.isPreviewAllowed()) {
                    previewList.add(item);
                }
            }
        }
		return previewList;
	}
}
