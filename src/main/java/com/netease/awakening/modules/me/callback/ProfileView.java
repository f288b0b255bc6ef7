/*
 * Callbacks for profile editing: a modify result with its type or a failure code, an uploaded
 * avatar, a loaded province list, and loading and toast messages.
 */
package com.netease.awakening.modules.me.callback;

import com.netease.awakening.modules.me.bean.ProvinceBean;

import java.util.List;

public interface ProfileView {

    public void onModifySuccess(int type,String result);
    public void onModifyFailed(int resultCode);
    public void onAvatarUploaded(String result);
    public void onProvinceListLoaded(List<ProvinceBean> provinceBeans);
    public void onShowLoading(String content);
    public void onShowToast(String content);


}
