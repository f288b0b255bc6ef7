/*
 * Fetches the user's play records and hands them to a single listener. It uses the server when an
 * account is logged in and the local store otherwise. A server response with a code other than 200
 * falls back to the local store, using the page size carried in the request bundle. A failed
 * server call therefore still ends in a local load.
 */
package com.netease.awakening.modules.listen.playrecord;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.ad.util.CommonParams;
import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.base.net.BaseNetCallback;
import com.netease.awakening.constant.ApiUrls;
import com.netease.awakening.modules.listen.bean.PlayRecordInfo;
import com.netease.awakening.task.PlayRecordTasks;
import com.netease.awakening.task.ResultCallback;
import com.netease.vopen.net.ApiClient;
import com.netease.vopen.net.ApiResponse;
import com.netease.vopen.text.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Desc: 播放记录加载器
 */
public class PlayRecordLoader extends BaseNetCallback {

    private RecordsListener listener;

    public PlayRecordLoader(RecordsListener listener) {
        this.listener = listener;
    }

    public void load(int pageSize) {
        if (AccountManager.getInstance().isLoggedIn()) {
            loadFromServer(pageSize);
        } else {
            loadFromLocal(pageSize);
        }
    }

    private void loadFromServer(int pageSize) {
        // Cancels any earlier request under this loader and tag 1, so repeated load calls do not
        // leave an older request pending.
        ApiClient.getInstance().cancelByTag(this, 1);
        Map<String, String> parms = CommonParams.getCommonParams();
        if (parms == null) parms = new HashMap<>();
        parms.put("cursor", "");
        parms.put("pagesize", pageSize + "");
        Bundle bundle = new Bundle();
        // The page size travels in the bundle because onResult needs it for the local fallback.
        bundle.putInt("size", pageSize);
        ApiClient.getInstance().get(this, 1, bundle, StringUtils.buildUrl(ApiUrls.RECORD_LIST_URL, parms), null);
    }

    private void loadFromLocal(int pageSize) {
        PlayRecordTasks.loadPlayRecords(pageSize, new ResultCallback<List<PlayRecordInfo>>() {
            @Override
            public void onResult(List<PlayRecordInfo> result) {
                listener.onRecordsLoaded(result);
            }
        });
    }

    @Override
    public void onResult(int code, Bundle bundle, ApiResponse data) {
        if (data.code == 200) {
            List<PlayRecordInfo> records = data.parseList(new TypeToken<List<PlayRecordInfo>>() {
            }.getType());
            listener.onRecordsLoaded(records);
        } else {
            // Falls back with the stored size, or with 10 if the bundle lacks it.
            loadFromLocal(bundle.getInt("size", 10));
        }
    }

    public interface RecordsListener {
        void onRecordsLoaded(List<PlayRecordInfo> records);
    }
}
