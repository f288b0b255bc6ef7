/*
 * Callback for paged collection loads: a first page, further pages, each with a hasMore flag, or
 * an error message.
 */
package com.netease.awakening.modules.user.contract;

import com.netease.awakening.modules.audio.bean.MusicCollectionInfo;

import java.util.List;

public interface CollectionCallback {
	void onCollectionLoaded(List<MusicCollectionInfo> collection, boolean hasMore);

	void onCollectionMoreLoaded(List<MusicCollectionInfo> collection, boolean hasMore);

	void onCollectionFailed(String error);

}
