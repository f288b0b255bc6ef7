package com.netease.awakening.modules.column.model;

import android.os.Bundle;

import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.base.net.BaseNetCallback;
import com.netease.awakening.constant.ApiUrls;
import com.netease.awakening.util.MusicUrlDecryptor;
import com.netease.awakening.modules.column.bean.ColumnDetailBean;
import com.netease.vopen.net.ApiClient;
import com.netease.vopen.net.ApiResponse;

/**
 * Loads one column's detail and reports the outcome through DetailCallback. Each load first
 * cancels any earlier unfinished request under the same tag (1), then posts with the cid stored in
 * the request bundle. On HTTP 200 the data is parsed, and empty results are reported as empty.
 * Otherwise the audio URLs are decrypted in place before showDetail is called. A 403 logs the user
 * out, shows the login dialog and posts the same request once more. Any other failure, or a second
 * 403, ends in showError.
 */
public class ColumnDetailPresenter extends BaseNetCallback {

    public interface DetailCallback {
        void showDetail(ColumnDetailBean detail);

        void showEmpty();

        void showError();

        void showLoginDialog();
    }

    private DetailCallback view;

    public ColumnDetailPresenter(DetailCallback view) {
        this.view = view;
    }

    public void loadColumn(String cid){
        ApiClient.getInstance().cancelByTag(this, 1);//取消之前未完成的详情请求
        Bundle bundle = new Bundle();
        // The cid travels in the bundle so onResult can rebuild the URL for the retry.
        bundle.putString("cid", cid);
        ApiClient.getInstance().post(this, 1, bundle, String.format(ApiUrls.COLUMN_AUDIOS_URL, cid), null, null);
    }

    @Override
    public void onResult(int seq, Bundle param, ApiResponse result) {
        // Responses under any other tag are not for this presenter and are ignored.
        if (seq != 1)
            return;

        if (result.code == 200) {
            ColumnDetailBean detail = result.parseData(ColumnDetailBean.class);
            // A response with no column info is treated as empty even when the body parsed.
            if (detail == null || detail.getCollectionInfo() == null) {
                view.showEmpty();
            } else {
                // Must run before showDetail so the view receives decrypted URLs.
                MusicUrlDecryptor.decryptColumnMusicList(detail);
                view.showDetail(detail);
            }
        } else {
            // The "retried" flag limits this path to one retry. If the retried request also gets
            // 403, it goes to the error branch.
            if(result.code == 403 && !param.getBoolean("retried")){
                //登录态失效：退出登录、提示后重新请求
                String cid = param.getString("cid");
                AccountManager.getInstance().logout();
                view.showLoginDialog();
                // Copies the original parameters so the retry keeps the cid and adds the flag.
                Bundle retry = new Bundle(param);
                retry.putBoolean("retried", true);
                ApiClient.getInstance().post(this, 1, retry, String.format(ApiUrls.COLUMN_AUDIOS_URL, cid), null, null);
            }else {
                String cid = param.getString("cid");
                view.showError();
            }
        }
    }
}
