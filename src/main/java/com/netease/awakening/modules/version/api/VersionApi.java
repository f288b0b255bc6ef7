/*
 * Requests the app's version info from the version-check URL and passes the outcome to a Callback.
 * requestVersion tags the call with request code 1, and onResult routes only that code to
 * handleResponse. A 200 response is parsed into a VersionBean for onVersionLoaded; any other code
 * sends its message to onError.
 */
package com.netease.awakening.modules.version.api;

import android.os.Bundle;

import com.netease.awakeing.base.net.BaseNetCallback;
import com.netease.awakening.constant.ApiUrls;
import com.netease.awakening.modules.version.beans.VersionBean;
import com.netease.vopen.net.ApiClient;
import com.netease.vopen.net.ApiResponse;

public class VersionApi extends BaseNetCallback {

    private Callback callback = null;

    public VersionApi(Callback callback) {
        this.callback = callback;
    }

    public void requestVersion() {
        ApiClient.getInstance().get(this, 1, null, ApiUrls.APP_VERSION_CHECK_URL);
    }

    @Override
    public void onResult(int requestCode, Bundle param, ApiResponse response) {
        switch (requestCode) {
            case 1:
                handleResponse(response);
                break;
        }
    }

    private void handleResponse(ApiResponse response) {
        switch (response.code) {
            case 200:
                VersionBean version = response.parseData(VersionBean.class);
                // If parsing yields null or no callback is set, a 200 response produces no
                // callback at all.
                if (version != null && callback != null) {
                    callback.onVersionLoaded(version);
                }
                break;
            default:
                if (callback != null) {
                    callback.onError(response.message);
                }
                break;
        }
    }

    public interface Callback {
        void onVersionLoaded(VersionBean version);
        void onError(String msg);
    }
}
