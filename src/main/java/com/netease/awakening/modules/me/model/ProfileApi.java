/*
 * Sends profile edits, the province list request and avatar uploads through ApiClient, and routes
 * every reply back to a ProfilePresenter.ProfileCallback. The request id also decides the route.
 * Profile field requests use the field index, the province list uses 101 and the upload uses 102,
 * and onResult branches on that id.
 */
package com.netease.awakening.modules.me.model;

import android.os.Bundle;

import com.netease.awakening.constant.ApiUrls;
import com.netease.awakening.modules.me.bean.ProvinceBean;
import com.netease.awakening.modules.me.presenter.ProfilePresenter;
import com.netease.vopen.net.ApiClient;
import com.netease.vopen.net.ApiResponse;
import com.netease.vopen.net.callback.ResponseCallback;

import java.io.File;
import java.util.HashMap;

public class ProfileApi implements ResponseCallback {

    /**
     * A field index picks its key from this array, so it must be 0 to 5. The same index is also
     * the request id, and it must not collide with 101 or 102.
     */
    public static final String[] PROFILE_KEYS = {"avatar", "nickName", "gender", "age", "address", "signature"};
    private ProfilePresenter.ProfileCallback callback = null;

    public ProfileApi(ProfilePresenter.ProfileCallback callback) {
        this.callback = callback;
    }

    public void updateField(int field, String data) {
        HashMap<String, String> params = new HashMap<>(2);
        // For field 1 the params are operator=nickName and nickName=data. The Bundle carries data
        // back, so onResult can report the new value.
        params.put("operator", PROFILE_KEYS[field]);
        params.put(PROFILE_KEYS[field], data);

        Bundle result = new Bundle();
        result.putString("data", data);

        ApiClient.getInstance().post(this, field, result, ApiUrls.USER_MODIFY_URL, params, null);
    }

    public void updateLocation(int field, ProvinceBean provinceBean, ProvinceBean.City cityBean) {
        HashMap<String, String> params = new HashMap<>(3);
        params.put("operator", PROFILE_KEYS[field]);
        params.put("provinceId", String.valueOf(provinceBean.provinceId));
        params.put("cityId", String.valueOf(cityBean.cityId));

        Bundle result = new Bundle();
        // On success, the city name is reported back as the new value, not the city id.
        result.putString("data", cityBean.cityName);

        ApiClient.getInstance().post(this, field, result, ApiUrls.USER_MODIFY_URL, params, null);
    }

    public void loadProvinces() {
        String url = ApiUrls.CITIES_URL;
        ApiClient.getInstance().get(this, 101, null, url);
    }

    public void uploadAvatar(String filePath) {
        File file = new File(filePath);
        // Drops everything up to and including the last slash. For example, "/sdcard/a.jpg" gives
        // "a.jpg", and a path with no slash is kept whole.
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        ApiClient.getInstance().upload(this, 102, null, ApiUrls.UPLOAD_URL, "uploadFile", fileName, file);
    }

    @Override
    public void onStart(int i) {

    }

    @Override
    public void onResult(int cmdId, Bundle result, ApiResponse response) {
        // 101: province list, 102: avatar upload, anything else is a profile field index
        if (cmdId == 101) {
            callback.onProvincesLoaded(response);
        } else if (cmdId == 102) {
            callback.onUploadResult(response);
        } else if (response.code == 200) {
            callback.onFieldUpdated(cmdId, result);
        } else {
            callback.onError(cmdId);
        }
    }



}
