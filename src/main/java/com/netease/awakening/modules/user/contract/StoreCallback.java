/*
 * Callback for paged stored-music loads, reporting first and later pages with hasMore, or an error
 * string.
 */
package com.netease.awakening.modules.user.contract;

import com.netease.awakening.modules.audio.bean.MusicInfoWrapper;

import java.util.List;

public interface StoreCallback {
	void onStoreLoaded(List<MusicInfoWrapper> store, boolean hasMore);

	void onStoreMoreLoaded(List<MusicInfoWrapper> store, boolean hasMore);

	void onStoreFailed(String error);

}
