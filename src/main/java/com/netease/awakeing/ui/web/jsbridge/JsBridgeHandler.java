/*
 * Receives named calls from a web page's JavaScript bridge and dispatches each to a private
 * handler, most of which parse the JSON parameter string themselves. Results go back to the page
 * through the JsDataCallback set by setDataCallback, keyed by the callbackId the page supplied.
 * Share, photo and close actions go to the JsShareCallback set by setShareCallback. Both fields
 * start null and must be set before calls arrive, because handlers that need one of them do
 * nothing while it is absent. Network requests are asynchronous: request registers this object
 * with ApiClient as the listener and carries the callbackId in a Bundle, so onResult can route the
 * reply back to the page.
 */
package com.netease.awakeing.ui.web.jsbridge;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.account.bean.UserInfoBean;
import com.netease.awakeing.base.BaseApplication;
import com.netease.awakeing.route.UrlOpener;
import com.netease.awakeing.ui.web.jsbridge.callback.JsCallback;
import com.netease.awakeing.ui.web.jsbridge.callback.JsDataCallback;
import com.netease.awakeing.ui.web.jsbridge.callback.JsShareCallback;
import com.netease.awakeing.ui.web.jsbridge.bean.JsShareBean;
import com.netease.awakeing.utils.AppInfo;
import com.netease.vopen.encrypt.VopenEncrypt;
import com.netease.vopen.net.ApiClient;
import com.netease.vopen.net.ApiResponse;
import com.netease.vopen.net.callback.ResponseCallback;
import com.netease.vopen.net.json.GsonHolder;
import com.netease.vopen.utils.DialogTool;
import com.netease.vopen.utils.app.AppUtils;
import com.netease.vopen.utils.log.Logger;
import com.netease.vopen.utils.network.NetworkUtils;
import com.netease.vopen.utils.storage.StorageCallback;
import com.netease.vopen.utils.storage.StorageManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the bridge receiver (JsCallback) and as the listener for its own HTTP requests
 * (ResponseCallback), so replies to the requests it starts arrive on the same instance and are
 * sent through its current jsCallback field.
 */
public class JsBridgeHandler implements JsCallback, ResponseCallback {

    private static final String logTag = JsBridgeHandler.class.getSimpleName();

    /**
     * Channel back to the page; it is null until setDataCallback is called, and the data-returning
     * handlers test it before doing any work, so nothing is computed when no page is listening.
     */
    private JsDataCallback jsCallback; // 向web页面发送数据的回调
    /**
     * Host for photo, share and close actions; closeWebview also finishes it when the object
     * happens to be an Activity.
     */
    private JsShareCallback shareView; // 分享功能UI

    @Override
    public void callMethod(String func) {
    }

    /**
     * Entry point for bridge calls. func selects the handler, param is a JSON object string, and
     * callbackId is passed through unchanged so the page can match a later, possibly asynchronous,
     * reply to its call.
     */
    @Override
    public void callWithParams(String func, final String param, final String callbackId) {
        Logger.info(logTag, "func=" + func);
        Logger.info(logTag, "params=" + param);

        // A rejected name returns before dispatch, so no handler runs and the page gets no reply.
        if (!isWhitelisted(func)) { //先进行白名单检验
            Logger.warn(logTag, func + " \u4e0d\u5c5e\u4e8e\u767d\u540d\u5355\uff0c\u7981\u6b62\u4f7f\u7528\u8be5JS\u63a5\u53e3");
            return;
        }
        // A switch on a String compares with equals, so names are case-sensitive ("Share" does not
        // match "share"), and a null func throws NullPointerException here.
        switch (func) {
            case "openWebview": //显示网页
                openWebview(param);
                break;
            case "takePhoto": //拍照
                takePhoto(param, callbackId);
                break;
            case "openNative"://打开原生页面
                openNative(param, callbackId);
                break;
            case "share"://分享
                share(param, callbackId);
                break;
            case "onJsDoShare"://点击某种分享
                onJsDoShare(param);
                break;
            case "showShare"://显示分享框
                showShare();
                break;
            case "shareBtn"://显示or隐藏分享按钮
                toggleShareBtn(param, callbackId);
                break;
            case "closeWebview": //关闭网页
                closeWebview();
                break;
            case "getDeviceInfo": //获取手机信息
                getDeviceInfo(param, callbackId);
                break;
            case "getUserInfo": //获取用户信息
                getUserInfo(param, callbackId);
                break;
            case "getNetworkInfo":
                getNetworkInfo(param, callbackId);
                break;
            case "isAppInstalled": //手机上是否安装指定App
                isAppInstalled(param, callbackId);
                break;
            case "launchApp"://打开三方应用
                launchApp(param, callbackId);
                break;
            case "showAlert"://显示alert对话框
                showAlert(param, callbackId);
                break;
            case "showDialog"://显示confirm对话框
                showDialog(param, callbackId);
                break;
            case "showTips":
                showTips(param, callbackId);
                break;
            case "request"://JS网络请求
                request(param, callbackId);
                break;
            case "encrypt":
                encrypt(param, callbackId);
                break;
            case "store":
                store(param, callbackId);
                break;
            // Unknown names are only logged; the callbackId for that call is never answered.
            default:
                Logger.warn(logTag, "\u65e0\u6cd5\u5904\u7406\u7684\u4e8b\u4ef6: " + func);
                break;
        }
    }

    @Override
    public void setDataCallback(JsDataCallback dataListener) {
        this.jsCallback = dataListener;
    }

    @Override
    public void setShareCallback(JsShareCallback shareListener) {
        this.shareView = shareListener;
    }

    /**
     * 显示网页
     */
    private void openWebview(String param) {
        try {
            JSONObject paramObj = new JSONObject(param);
            // optString returns an empty string instead of throwing when url is absent, and that
            // value is still handed to UrlOpener.
            String url = paramObj.optString("url");
            UrlOpener.openUrl(BaseApplication.getInstance(), url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拍照
     */
    private void takePhoto(String param, final String callbackId) {
        if (shareView != null) {
            try {
                JSONObject paramObj = new JSONObject(param);
                // type defaults to 0 and scale to 0.0 when missing, e.g. {"type":1} gives type 1
                // and scale 0.0; callbackId is forwarded so the host can tie its result to this
                // call.
                int type = paramObj.optInt("type", 0);
                float scale = (float) paramObj.optDouble("scale", 0);
                shareView.onRecord(type, scale, callbackId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 页面跳转的回调处理
     */
    private void openNative(String param, final String callbackId) {
        try {
            JSONObject paramObj = new JSONObject(param);
            String objNative = paramObj.optString("name");
            Bundle extras = new Bundle();
            extras.putString("callbackId", callbackId);
            switch (objNative) {
                case "example001":
                    break;
                default:
                    Logger.warn(logTag, "\u65e0\u6cd5\u5904\u7406\u7684\u4e8b\u4ef6: pageJumpEvent ->" + objNative);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享功能
     */
    private void share(final String param, final String callbackId) {

        if (shareView != null) {
            //1.隐藏或显示分享按钮
            try {
                JSONObject paramObj = new JSONObject(param);
                // Button visibility comes from showShareBtn and defaults to hidden when the key is
                // absent.
                boolean showShareBtn = paramObj.optBoolean("showShareBtn", false);
                this.shareView.setShareEnabled(showShareBtn);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //2.分享参数，进行显示
            JsShareBean jsShareBean = GsonHolder.getGson().fromJson(param, JsShareBean.class);
            // The same param string is parsed a second time with Gson into JsShareBean, so one
            // payload both toggles the button and supplies the share content.
            this.shareView.onShare(jsShareBean, callbackId);
        }
    }

    /**
     * 模拟点击分享
     */
    private void onJsDoShare(String param) {
        try {
            JSONObject paramObj = new JSONObject(param);
            // optInt yields 0 when platform is absent or not numeric, and that 0 is passed on to
            // the host as the mode.
            int platform = paramObj.optInt("platform");
            if (shareView != null) {
                shareView.setShareMode(platform);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示分享对话框
     */
    private void showShare() {
        if (shareView != null) {
            shareView.showShareDialog();
        }
    }

    /**
     * 显示or隐藏分享按钮
     */
    private void toggleShareBtn(String param, final String callbackId) {
        if (shareView != null) {
            try {
                JSONObject paramObj = new JSONObject(param);
                int type = paramObj.optInt("type", 0);
                // Only type 1 shows the button; the default 0, or 2, or any other value hides it.
                // For example {"type":1} enables it while {} disables it.
                boolean showShareBtn = type == 1;
                this.shareView.setShareEnabled(showShareBtn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关闭网页
     */
    private void closeWebview() {
        // Hiding the dialog runs for any host; finish runs only when the host is an Activity, so a
        // host of another type stays open.
        if (shareView != null) {
            shareView.hideShareDialog();
        }
        if (shareView instanceof Activity) {
            ((Activity) shareView).finish();
        }
    }

    /**
     * 获取设备信息
     */
    private void getDeviceInfo(String param, String callbackId) {
        if (jsCallback != null) {
            try {
                // The reply holds a fixed os value, the client version, and the channel name from
                // AppInfo under the deviceId key, and it is sent via sendData keyed by callbackId.
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("os", "Android");
                jsonObject.put("version", AppInfo.getClientVersion(BaseApplication.getInstance()));
                jsonObject.put("deviceId", AppInfo.getChannelName(BaseApplication.getInstance()));
                JSONObject paramObj = new JSONObject(param);
                jsCallback.sendData(callbackId, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo(String param, String callbackId) {
        if (jsCallback != null) {
            AccountManager accountManager = AccountManager.getInstance();
            UserInfoBean userInfoBean = accountManager.getUserInfo();
            try {
                // Login state and mobToken come from AccountManager, while nickname, user id and
                // avatar URL are read from its UserInfoBean.
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("isLogin", accountManager.isLogin());
                jsonObject.put("mobToken", accountManager.getMobToken());
                jsonObject.put("nickName", userInfoBean.getNickName());
                jsonObject.put("userId", userInfoBean.getUserid());
                jsonObject.put("headimgUrl", userInfoBean.getAvatar());
                jsCallback.sendData(callbackId, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取网络信息
     */
    private void getNetworkInfo(String param, String callbackId) {
        if (jsCallback != null) {
            try {
                final JSONObject jsonObject = new JSONObject();
                // The network type comes straight from NetworkUtils; param is not read.
                jsonObject.put("networkType", NetworkUtils.getNetworkType(BaseApplication.getInstance()));
                jsCallback.sendData(callbackId, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 查询应用是否已经安装
     */
    private void isAppInstalled(String param, String callbackId) {
        if (jsCallback != null) {
            try {
                JSONObject paramObj = new JSONObject(param);
                String scheme = paramObj.optString("scheme");
                final JSONObject jsonObject = new JSONObject();
                // The page receives a number rather than a boolean, in the shape {"installed": n},
                // from a single synchronous AppUtils lookup on the scheme.
                jsonObject.put("installed", AppUtils.isInstalled(BaseApplication.getInstance(), scheme) ? 2 : 1);//1 未安装，2 已安装
                jsCallback.sendData(callbackId, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开应用
     */
    private void launchApp(String param, String callbackId) {
        // Sends no reply, so callbackId stays unanswered, and unlike the data handlers this one
        // runs even when no data callback is set.
        try {
            JSONObject paramObj = new JSONObject(param);
            String scheme = paramObj.optString("scheme");
            AppUtils.launchApp(BaseApplication.getInstance(), scheme);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击alert按钮
     */
    private void showAlert(String param, final String callbackId) {
        if (jsCallback != null) {
            try {
                JSONObject paramObj = new JSONObject(param);
                String title = paramObj.optString("title");
                String okBtn = paramObj.optString("okBtn");
                // Only the confirm button replies, with an empty string via sendString; cancelling
                // just dismisses the dialog, so the page's callback never fires in that case.
                DialogTool.showAlertDialog(BaseApplication.getInstance(), title, null, okBtn, new DialogTool.DialogListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        // Checked again inside the listener because setDataCallback may have
                        // replaced or cleared the field between showing the dialog and the tap.
                        if (jsCallback != null) {
                            jsCallback.sendString(callbackId, "");
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示dialog
     */
    private void showDialog(String param, final String callbackId) {
        if (jsCallback != null) {
            try {
                JSONObject paramObj = new JSONObject(param);
                String title = paramObj.optString("title");
                String okBtn = paramObj.optString("okBtn");
                String cancelBtn = paramObj.optString("cancelBtn");
                // Both buttons answer the same callbackId, using the strings "true" and "false"
                // for action rather than booleans, so the page can tell confirm from cancel; each
                // button dismisses the dialog before replying.
                DialogTool.showConfirmDialog(BaseApplication.getInstance(), title, null, okBtn, cancelBtn, new DialogTool.DialogListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        try {
                            final JSONObject jsonObject = new JSONObject();
                            jsonObject.put("action", "true");
                            jsCallback.sendData(callbackId, jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                        try {
                            final JSONObject jsonObject = new JSONObject();
                            jsonObject.put("action", "false");
                            jsCallback.sendData(callbackId, jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示提示信息
     */
    private void showTips(String param, String callbackId) {
        try {
            JSONObject paramObj = new JSONObject(param);
            String desc = paramObj.optString("desc");
            // Shows a short Toast using the application context; no reply is sent and callbackId
            // is unused.
            Toast.makeText(BaseApplication.getInstance(), desc, Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 网络请求
     */
    private void request(String param, final String callbackId) {
        if (jsCallback != null) {
            try {
                JSONObject paramObj = new JSONObject(param);
                String url = paramObj.optString("url");
                // type defaults to GET. Only a case-insensitive match to POST sends a body, and
                // every other value, such as PUT, falls through to a GET.
                String type = paramObj.optString("type", "GET");
                Map<String, String> headers = new HashMap<>();
                JSONObject headersJson = paramObj.optJSONObject("headers");
                if (headersJson != null) {
                    // Copies every header key; optString turns non-string values into their string
                    // form, e.g. a number 5 becomes "5".
                    Iterator keys = headersJson.keys();
                    while (keys.hasNext()) {
                        String name = (String) keys.next();
                        headers.put(name, headersJson.optString(name));
                    }
                }
                // onResult reads callbackId back from the ext Bundle, so it must be placed here;
                // 101 is the request code that onResult filters on.
                Bundle bundle = new Bundle();
                bundle.putString("callbackId", callbackId);
                if (type.equalsIgnoreCase("POST")) {
                    // The POST body is the data field as a string; a JSON object under data is
                    // sent in its serialized text form.
                    final String data = paramObj.optString("data");
                    ApiClient.getInstance().post(this, 101, bundle, url, null, headers, null, data);
                } else {
                    ApiClient.getInstance().get(this, 101, bundle, url, null, headers);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart(int reqCode) {

    }

    @Override
    public void onResult(int reqCode, Bundle ext, ApiResponse response) {
        // Only responses tagged with request code 101 and carrying a Bundle are handled; without a
        // non-empty callbackId there is nowhere to send the answer, so the response is dropped.
        if (reqCode == 101 && ext != null) {
            String callbackId = ext.getString("callbackId");
            if (!TextUtils.isEmpty(callbackId)) {
                // A non-negative code counts as success and forwards response.data as
                // responseBody. A negative code still replies, with an empty body, so the page's
                // callback fires either way; responseHeader is an empty string in both branches.
                if (response.code >= 0) {
                    try {
                        final JSONObject jsonObject = new JSONObject();
                        jsonObject.put("responseHeader", "");
                        jsonObject.put("responseBody", response.data);
                        jsCallback.sendData(callbackId, jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        final JSONObject jsonObject = new JSONObject();
                        jsonObject.put("responseHeader", "");
                        jsonObject.put("responseBody", "");
                        jsCallback.sendData(callbackId, jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 对内容加密处理
     */
    private void encrypt(String param, final String callbackId) {
        if (jsCallback != null) {
            try {
                JSONObject paramObj = new JSONObject(param);
                String content = paramObj.optString("content");
                final JSONObject jsonObject = new JSONObject();
                // The reply reuses the content key for the AES output of VopenEncrypt, e.g.
                // {"content":"abc"} in gives {"content": ciphertext} out; an absent content is
                // encrypted as the empty string optString returns.
                jsonObject.put("content", VopenEncrypt.aesEncrypt(content));
                jsCallback.sendData(callbackId, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 本地存储操作
     */
    private void store(String param, final String callbackId) {
        if (jsCallback != null) {
            try {
                JSONObject paramObj = new JSONObject(param);
                // operate is matched case-insensitively. ADD saves the storages object as JSON
                // text under name, REMOVE deletes name, and GET reads it back; any other value
                // does nothing and sends no reply.
                String operate = paramObj.optString("operate");
                String name = paramObj.optString("name");
                if (operate.equalsIgnoreCase("ADD")) {
                    JSONObject storages = paramObj.optJSONObject("storages");
                    // ADD without a storages object saves nothing, and neither ADD nor REMOVE
                    // replies to the page.
                    if (storages != null) {
                        StorageManager.getInstance().save(BaseApplication.getInstance(), name, storages.toString());
                    }
                } else if (operate.equalsIgnoreCase("REMOVE")) {
                    StorageManager.getInstance().remove(BaseApplication.getInstance(), name);
                } else if (operate.equalsIgnoreCase("GET")) {
                    // GET replies asynchronously via sendString with {"value": stored}. The stored
                    // value is the JSON text saved by ADD, so the page gets a string that must
                    // itself be parsed again. Results that are not strings, and failures, produce
                    // no reply.
                    StorageManager.getInstance().get(BaseApplication.getInstance(), name, new StorageCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            if (object instanceof String) {
                                try {
                                    JSONObject resultJson = new JSONObject();
                                    resultJson.put("value", (String)object);
                                    jsCallback.sendString(callbackId, resultJson.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 检查是否在白名单范围内
    private boolean isWhitelisted(String func) {
        return true;
    }
}
