/*
 * Posts a follow or unfollow change and reports the result to a Callback. The operator is used as
 * the request token, and the caller's int travels in the extra Bundle under "position", so
 * onResult gets both back and passes them on without this class keeping any per-request state.
 */
package com.netease.awakening.modules.relation.request;

import android.os.Bundle;

import com.netease.awakening.constant.ApiUrls;
import com.netease.vopen.net.ApiClient;
import com.netease.vopen.net.ApiResponse;
import com.netease.vopen.net.callback.ResponseCallback;

import java.util.HashMap;

public class RelationRequest implements ResponseCallback {

    private Callback callback;

    public RelationRequest(Callback callback) {
        this.callback = callback;
    }

    public void changeFollow(int operator, String targetUserId, int position) {
        HashMap<String, String> params = new HashMap<>(2);
        params.put("targetUserId", targetUserId);
        params.put("operator", String.valueOf(operator));

        Bundle extra = new Bundle();
        extra.putInt("position", position);
        // Operator 1 means follow and 2 means unfollow, as RelationFragment sends them; passing it
        // as the token is what lets onResult tell the two apart.
        ApiClient.getInstance().post(this, operator, extra, ApiUrls.USER_FOLLOW_URL, params, null);
    }

    @Override
    public void onStart(int token) {

    }

    @Override
    public void onResult(int token, Bundle extra, ApiResponse response) {
        // Only code 200 counts as success; any other code goes to onChangeFailed, which receives
        // the operator but not the position.
        if (response.code == 200) {
            callback.onChangeSucceeded(token, extra.getInt("position"));
        } else {
            callback.onChangeFailed(token);
        }
    }


    public interface Callback {
        void onChangeFailed(int operator);
        void onChangeSucceeded(int operator, int position);
    }
}
