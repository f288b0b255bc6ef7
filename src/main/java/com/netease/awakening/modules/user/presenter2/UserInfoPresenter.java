/*
 * Fetches a user's profile and the count of new comment messages, reporting both to a
 * UserInfoCallback. requestUserInfo uses request code 1 and keeps the requested user id in a
 * Bundle, which onResult passes to handleUserInfoResponse. requestNewMsgCount uses code 2 with no
 * Bundle. A profile fetched without a user id is also saved through AccountManager.
 */
package com.netease.awakening.modules.user.presenter2;

import android.os.Bundle;

import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.account.bean.UserInfoBean;
import com.netease.awakeing.base.net.BaseNetCallback;
import com.netease.awakening.constant.ApiUrls;
import com.netease.awakening.modules.user.bean.NewMsgCountBean;
import com.netease.vopen.net.ApiClient;
import com.netease.vopen.net.ApiResponse;
import com.netease.vopen.text.StringUtils;

public class UserInfoPresenter extends BaseNetCallback {

    public interface UserInfoCallback {
        void onError(String errorMsg);
        void onUserInfo(UserInfoBean userInfo);
        void onNewMsgCount(int count);

        void onOwnUserInfo(UserInfoBean userInfo);
    }

    private UserInfoCallback callback = null;

    public UserInfoPresenter(UserInfoCallback callback) {
        this.callback = callback;
    }

    public void requestUserInfo(String userId) {
        // With an empty user id the URL is left without a query string, and handleUserInfoResponse
        // later reads that same empty id to pick the own-profile path.
        StringBuilder sb = new StringBuilder(ApiUrls.USER_INFO_URL);
        if (!StringUtils.isEmpty(userId)) {
            sb.append("?userId=" + userId);
        }
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        ApiClient.getInstance().get(this, 1, bundle, sb.toString());
    }

    public void requestNewMsgCount() {
        String url = ApiUrls.MESSAGE_NEW_URL;
        ApiClient.getInstance().get(this, 2, null, url);
    }

    @Override
    public void onStart(int i) {

    }

    @Override
    public void onResult(int i, Bundle bundle, ApiResponse apiResponse) {
        switch (i) {
            case 1:
                handleUserInfoResponse(apiResponse, bundle.getString("user_id"));
                break;
            case 2:
                // The response code is not checked on this path. The callback fires only when
                // parsing yields a bean and a callback is set, so a response without parseable
                // data produces no callback.
                NewMsgCountBean bean = apiResponse.parseData(NewMsgCountBean.class);
                if (bean != null && callback != null) {
                    callback.onNewMsgCount(bean.commentNewCount);
                }
                break;
            default:
                break;
        }
    }

    private void handleUserInfoResponse(ApiResponse apiResponse, String userId) {
        switch (apiResponse.code) {
            case -1:
                if (callback != null) callback.onError(apiResponse.message);
                break;
            case 200:
                UserInfoBean userInfo = apiResponse.parseData(UserInfoBean.class);
                // No userId means the request was for the signed-in user's own profile
                if (StringUtils.isEmpty(userId)) {
                    if (callback != null) callback.onOwnUserInfo(userInfo);
                    // The profile is saved after the callback runs, and it is saved even when no
                    // callback is set.
                    AccountManager.getInstance().saveUserInfo(userInfo);
                } else {
                    if (callback != null) callback.onUserInfo(userInfo);
                }
                break;
            default:
                break;
        }
    }
}
