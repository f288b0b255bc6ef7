/*
 * Joins three loaders from the presenter2 package, for stored music, subscribed collections and
 * the user profile, and forwards their results to the callbacks passed in. Each constructor stores
 * its callbacks and then builds all three loaders, so every public load method works whichever
 * constructor was used. A result whose callback was not supplied is dropped by the null checks.
 * One's own profile is also saved into AccountManager before the caller hears about it.
 */
package com.netease.awakening.modules.user.presenter;

import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.account.bean.UserInfoBean;
import com.netease.awakening.modules.audio.bean.MusicCollectionInfo;
import com.netease.awakening.modules.audio.bean.MusicInfoWrapper;
import com.netease.awakening.modules.user.contract.CollectionCallback;
import com.netease.awakening.modules.user.contract.StoreCallback;
import com.netease.awakening.modules.user.contract.UserInfoCallback;
import com.netease.awakening.modules.user.presenter2.CollectionListPresenter;
import com.netease.awakening.modules.user.presenter2.MusicListPresenter;

import java.util.List;

public class UserInfoPresenter {
	private MusicListPresenter storeLoader = null;
	private CollectionListPresenter collectionLoader = null;
	/**
	 * Fully qualified because this class shares the simple name UserInfoPresenter with the loader
	 * it wraps.
	 */
	private com.netease.awakening.modules.user.presenter2.UserInfoPresenter userInfoLoader = null;
	private StoreCallback storeCallback = null;
	private CollectionCallback collectionCallback = null;
	private UserInfoCallback userInfoCallback = null;

	public UserInfoPresenter(UserInfoCallback callback) {
		this.userInfoCallback = callback;
		initLoaders();
	}

	/**
	 * Either callback may be null; UserStoreFragment passes null for collections.
	 */
	public UserInfoPresenter(CollectionCallback collectionCallback, StoreCallback storeCallback) {
		this.collectionCallback = collectionCallback;
		this.storeCallback = storeCallback;
		initLoaders();
	}

	/**
	 * Public and callable again, in which case it replaces all three loaders with fresh ones tied
	 * to the same callbacks.
	 */
	public void initLoaders() {
		storeLoader = new MusicListPresenter(new MusicListPresenter.MusicListView() {
			@Override
			public void onMusicListLoaded(List<MusicInfoWrapper> musics, boolean hasMore) {
				// Null checks let a caller built with only some callbacks ignore the other
				// loaders' results.
				if (storeCallback != null)
					storeCallback.onStoreLoaded(musics, hasMore);
			}

			@Override
			public void onMoreMusicLoaded(List<MusicInfoWrapper> musics, boolean hasMore) {
				if (storeCallback != null)
					storeCallback.onStoreMoreLoaded(musics, hasMore);
			}

			@Override
			public void onError(String error) {
				if (storeCallback != null)
					storeCallback.onStoreFailed(error);
			}
		});

		collectionLoader = new CollectionListPresenter(new CollectionListPresenter.CollectionListView() {
			@Override
			public void onCollectionsLoaded(List<MusicCollectionInfo> collections, boolean hasMore) {
				if (collectionCallback != null)
					collectionCallback.onCollectionLoaded(collections, hasMore);
			}

			@Override
			public void onMoreCollectionsLoaded(List<MusicCollectionInfo> collections, boolean hasMore) {
				if (collectionCallback != null)
					collectionCallback.onCollectionMoreLoaded(collections, hasMore);

			}

			@Override
			public void onError(String error) {
				if (collectionCallback != null)
					collectionCallback.onCollectionFailed(error);
			}
		});

		userInfoLoader = new com.netease.awakening.modules.user.presenter2.UserInfoPresenter(
				new com.netease.awakening.modules.user.presenter2.UserInfoPresenter.UserInfoCallback() {
					@Override
					public void onUserInfo(UserInfoBean info) {
						if (userInfoCallback != null)
							userInfoCallback.onUserInfoLoaded(info);
					}

					@Override
					public void onOwnUserInfo(UserInfoBean info) {
						// Stores the profile in the account singleton first, so AccountManager
						// already holds it when onUserInfoSaved runs.
						AccountManager.getInstance().setUserInfo(info);
						if (userInfoCallback != null)
							userInfoCallback.onUserInfoSaved(info);
					}

					@Override
					public void onError(String error) {
						if (userInfoCallback != null)
							userInfoCallback.onUserInfoFailed(error);
					}

					// The new message count is dropped; none of the three callback types has a
					// method for it.
					@Override
					public void onNewMsgCount(int cnt) {
					}
				});
	}

	/**
	 * Both collection methods pass pageNo straight through; loadCollections calls requestFirstPage
	 * and refreshCollections calls requestNextPage.
	 */
	public void loadCollections(String userId, int pageNo) {
		collectionLoader.requestFirstPage(userId, pageNo);
	}

	public void refreshCollections(String userId, int pageNo) {
		collectionLoader.requestNextPage(userId, pageNo);
	}

	public void loadStore(String userId) {
		storeLoader.requestFirstPage(userId);
	}

	/**
	 * Asks the loader for the next page; UserStoreFragment calls this from load-more.
	 */
	public void refreshStore(String userId) {
		storeLoader.requestNextPage(userId);
	}

	public void loadUserInfo(String userId) {
		userInfoLoader.requestUserInfo(userId);
	}

}
