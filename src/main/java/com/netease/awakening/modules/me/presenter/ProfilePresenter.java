/*
 * Connects the profile screen to ProfileApi and WebTicketLogin. The view's edit, province and
 * avatar calls go straight to ProfileApi. Its replies come back through the ProfileCallback built
 * in the constructor and are turned into view calls. The login helper reports either a login URL
 * to show or a message to toast.
 */
package com.netease.awakening.modules.me.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.netease.awakeing.beans.UploadImageBean;
import com.netease.awakeing.login.flow.WebTicketLogin;
import com.netease.awakening.modules.me.bean.ProvinceBean;
import com.netease.awakening.modules.me.callback.ProfileView;
import com.netease.awakening.modules.me.model.ProfileApi;
import com.netease.vopen.net.ApiResponse;

import java.lang.reflect.Type;
import java.util.List;

public class ProfilePresenter {

    /**
     * This is the contract ProfileApi reports through. Field updates succeed or fail by field
     * index, while the province list and the upload hand over the raw response.
     */
    public interface ProfileCallback {
        void onFieldUpdated(int field, Bundle data);
        void onProvincesLoaded(ApiResponse response);
        void onUploadResult(ApiResponse result);
        void onError(int field);
    }

    private ProfileView view = null;

    private ProfileApi profileApi = null;
    private WebTicketLogin loginPresenter = null;

    public ProfilePresenter(ProfileView view) {
        this.view = view;

        profileApi = new ProfileApi(new ProfileCallback() {
            @Override
            public void onFieldUpdated(int field, Bundle data) {
                // "data" is the key ProfileApi stores the sent value under, so the view receives
                // the value it asked to save.
                String value = data.getString("data");
                ProfilePresenter.this.view.onModifySuccess(field, value);
            }

            @Override
            public void onError(int field) {
                ProfilePresenter.this.view.onModifyFailed(field);
            }


            @Override
            public void onProvincesLoaded(ApiResponse response) {
                // A failed response is dropped, and the view gets no province callback at all.
                if (response != null && response.code == 200) {
                    // The TypeToken subclass keeps the generic List<ProvinceBean> type at runtime,
                    // so parseList can build the right elements.
                    Type type = new TypeToken<List<ProvinceBean>>() {}.getType();
                    List<ProvinceBean> provinces = response.parseList(type);
                    ProfilePresenter.this.view.onProvinceListLoaded(provinces);
                }
            }

            @Override
            public void onUploadResult(ApiResponse result) {
                handleUploadResult(result);
            }

        });

        loginPresenter = new WebTicketLogin(new WebTicketLogin.Callback() {
            @Override
            public void onLoginUrl(String url) {
                ProfilePresenter.this.view.onShowLoading(url);
            }

            @Override
            public void onFailure(String msg) {
                ProfilePresenter.this.view.onShowToast(msg);
            }
        });
    }

    public void loadProvinces() {
        profileApi.loadProvinces();
    }

    public void updateField(int field, String data) {
        profileApi.updateField(field, data);
    }

    public void updateLocation(int field, ProvinceBean provinceBean, ProvinceBean.City cityBean) {
        profileApi.updateLocation(field, provinceBean, cityBean);
    }

    public void uploadAvatar(String filePath) {
        profileApi.uploadAvatar(filePath);
    }

    public void refreshLogin(Context context) {
        loginPresenter.start(context);
    }

    /**
     * The view gets exactly one onAvatarUploaded call per upload reply. On success it receives the
     * uploaded image's data string. It receives an empty string when the code is not 200 or when
     * the parsed body has no data.
     */
    private void handleUploadResult(ApiResponse result) {
        switch (result.code) {
            case 200:
                UploadImageBean res = result.parseData(UploadImageBean.class);
                if(res != null && !TextUtils.isEmpty(res.data)) {
                    view.onAvatarUploaded(res.data);
                }else{
                    view.onAvatarUploaded("");
                }
                break;
            default:
                view.onAvatarUploaded("");
                break;
        }
    }

}
