/*
 * Receives user profile results: loaded, saved or failed, plus a state change code.
 */
package com.netease.awakening.modules.user.contract;

import com.netease.awakeing.account.bean.UserInfoBean;

public interface UserInfoCallback {
	void onUserInfoLoaded(UserInfoBean info);

	void onUserInfoFailed(String error);

	void onUserInfoSaved(UserInfoBean info);
	
	void onStateChanged(int state);

}
