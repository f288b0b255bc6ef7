/*
 * Drives payments through three requests told apart by code: 1 creates an order (a recharge or a
 * direct column purchase) at the encrypted recharge endpoint, 2 asks the verify endpoint whether
 * payment went through, and 3 buys a column from the balance. When the order reply is for platform
 * 1, its decrypted body becomes a WeixinPreOrder that opens the Weixin app. The presenter joins
 * EventBus in its constructor; a later PayResultEvent triggers verification from the stored
 * columnId or orderId, and every outcome reaches the WeixinPayView.
 */
package com.netease.awakening.pay.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.netease.awakeing.base.BaseApplication;
import com.netease.awakeing.base.net.BaseNetCallback;
import com.netease.awakening.pay.bean.WeixinPreOrder;
import com.netease.awakening.pay.config.PayUrls;
import com.netease.awakening.pay.model.PayResultEvent;
import com.netease.awakening.pay.util.CryptoUtil;
import com.netease.vopen.net.ApiClient;
import com.netease.vopen.net.ApiResponse;
import com.netease.vopen.net.json.GsonHolder;
import com.netease.vopen.utils.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeixinPayPresenter extends BaseNetCallback {

    private WeixinPayView view;
    // 微信支付成功后，用于通知服务器的课程id
    private String columnId;
    // 用于通知服务器的订单id
    private String orderId;

    public interface WeixinPayView {
        void onPaySuccess();

        void onPayFailed(String message);
    }

    public WeixinPayPresenter(WeixinPayView view) {
        this.view = view;
        // This registration is what lets onWeixinPaySuccess receive PayResultEvent posts.
        EventBus.getDefault().register(this);
    }

    @Override
    public void register() {
        super.register();
        EventBus.getDefault().unregister(this);
    }

    // 发起支付
    public void recharge(String priceId, long amount, int method) {
        // Request code 1 is shared with purchaseColumn, so starting one cancels a pending call of
        // the other.
        ApiClient.getInstance().cancelByTag(this, 1);
        Map<String, String> params = new HashMap<>();
        // A non-empty priceId wins; amount is sent only when priceId is null or empty.
        if (!TextUtils.isEmpty(priceId))
            params.put("priceId", priceId);
        else
            params.put("amount", String.valueOf(amount));
        params.put("payPlatform", String.valueOf(method));
        // buyNow 0 marks a plain recharge, against the 1 that purchaseColumn sends.
        params.put("buyNow", "0");
        Bundle extras = new Bundle();
        // The platform also rides in the request extras so onResult can decide whether to open
        // Weixin for the reply.
        extras.putInt("payPlatform", method);
        ApiClient.getInstance().post(this, 1, extras, PayUrls.rechargeUrl, CryptoUtil.encryptParams(params), null);
    }

    public void purchaseColumn(String columnId, int method) {
        // Kept so a later successful PayResultEvent verifies by column rather than by order id.
        this.columnId = columnId;
        ApiClient.getInstance().cancelByTag(this, 1);
        Map<String, String> params = new HashMap<>();
        params.put("columnId", columnId);
        params.put("payPlatform", String.valueOf(method));
        params.put("buyNow", "1");
        params.put("productType", "1");
        Bundle extras = new Bundle();
        extras.putInt("payPlatform", method);
        ApiClient.getInstance().post(this, 1, extras, PayUrls.rechargeUrl, CryptoUtil.encryptParams(params), null);
    }

    // 余额购买专栏
    public void purchaseColumnByBalance(String columnId) {
        ApiClient.getInstance().cancelByTag(this, 3);
        Map<String, String> params = new HashMap<>();
        params.put("columnId", columnId);
        params.put("productType", "1");
        // No extras are passed, because the code 3 branch of onResult reads none.
        ApiClient.getInstance().post(this, 3, null, PayUrls.buyColumnUrl, CryptoUtil.encryptParams(params), null);
    }

    // 通知支付结果
    public void payByOrderId(String orderId) {
        createOrder(0, orderId, null);
    }

    public void payByColumnId(String columnId) {
        createOrder(1, null, columnId);
    }

    /**
     * buyNow 0 sends orderId and 1 sends columnId; any other value sends buyNow alone. Unlike the
     * other requests, these params go out unencrypted.
     */
    public void createOrder(int buyNow, String orderId, String columnId) {
        ApiClient.getInstance().cancelByTag(this, 2);
        Map<String, String> params = new HashMap<>();
        params.put("buyNow", String.valueOf(buyNow));
        if (buyNow == 0)
            params.put("orderId", orderId);
        else if (buyNow == 1)
            params.put("columnId", columnId);
        ApiClient.getInstance().post(this, 2, null, PayUrls.verifyUrl, params);
    }

    @Override
    public void onResult(int requestCode, Bundle param, ApiResponse response) {
        switch (requestCode) {
            case 1:
                if (response.code == 200) {
                    // The order reply is encrypted; for any platform other than 1 nothing further
                    // happens after decryption.
                    String data = CryptoUtil.decryptData(response.data.toString());
                    int payPlatform = param.getInt("payPlatform");
                    if (payPlatform == 1)
                        launchWeixinPay(GsonHolder.getGson().fromJson(data, WeixinPreOrder.class));
                } else {
                    view.onPayFailed(null);
                }
                break;
            case 2:
                // equals(1) boxes to an Integer, so only an Integer 1 counts as verified; a Long 1
                // or the string "1" with code 200 ends as a failure carrying the server message,
                // and code -1 fails with no message.
                if (response.code == 200 && response.data.equals(1))
                    view.onPaySuccess();
                else if (response.code == 200 && !response.data.equals(1))
                    view.onPayFailed(response.message);
                else if (response.code == -1) {
                    view.onPayFailed(null);
                } else
                    view.onPayFailed(response.message);
                break;
            case 3:
                // For a balance purchase code 200 alone means success; -1 reports a null message,
                // other codes the server message.
                if (response.code == 200) {
                    view.onPaySuccess();
                } else if (response.code == -1) {
                    view.onPayFailed(null);
                } else
                    view.onPayFailed(response.message);
                break;
        }
    }

    // 打开微信支付界面
    private void launchWeixinPay(WeixinPreOrder order) {
        // Stored before the install check, so it is set even when the Weixin app turns out to be
        // missing.
        orderId = order.orderId;
        IWXAPI api = WXAPIFactory.createWXAPI(BaseApplication.getInstance(), "YOUR_WEIXIN_APP_ID");
        // 判断是否安装了微信
        if (!api.isWXAppInstalled()) {
            ToastUtil.showShortToast(BaseApplication.getInstance(), "未安装微信客户端");
            if (view != null)
                view.onPayFailed(null);
            return;
        }
        api.registerApp("YOUR_WEIXIN_APP_ID");

        // Every field is copied unchanged from the server's pre-order, including sign; nothing is
        // signed on the device.
        PayReq request = new PayReq();
        request.appId = order.appid;
        request.partnerId = order.partnerid;
        request.prepayId = order.prepayid;
        request.nonceStr = order.noncestr;
        request.timeStamp = order.timestamp;
        request.packageValue = order.packageValue;
        request.sign = order.sign;
        request.extData = order.orderId;
        api.sendReq(request);
    }

    /**
     * On success a stored columnId wins over orderId, so after a column purchase verification goes
     * by column with buyNow 1; with neither set nothing is sent. A failed event passes its message
     * straight to the view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeixinPaySuccess(PayResultEvent event) {
        if (event.success) {
            if (columnId != null) {
                payByColumnId(columnId);
            } else if (orderId != null) {
                payByOrderId(orderId);
            }
        } else
            view.onPayFailed(event.message);
    }
}
