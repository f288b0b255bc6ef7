/*
 * Lets the user pay for one item passed in the launch intent, either from the account balance or
 * through an outside payment channel. The ConfirmPayPresenter loads the balance, which is turned
 * into whole coins and compared with the price to preselect the balance option and label the
 * confirm button. The confirm button starts one payment at a time, guarded by payInProgress, which
 * refresh and showError clear. On success the screen announces the order on the EventBus, opens
 * BuySucActivity and closes; a recharge event posted elsewhere triggers a fresh balance load.
 */
package com.netease.awakening.pay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.netease.awakeing.base.ui.BaseActivity;
import com.netease.awakening.pay.R;
import com.netease.awakening.pay.bean.GoodsInfo;
import com.netease.awakening.pay.controller.ConfirmPayPresenter;
import com.netease.awakening.pay.model.PayOrderHolder;
import com.netease.awakening.pay.model.PayPlaceholder;
import com.netease.awakening.pay.util.PriceConverter;
import com.netease.awakening.pay.view.ConfirmPayView;
import com.netease.vopen.utils.ToastUtil;
import com.netease.vopen.ui.text.SpanUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 支付确认界面
 */
public class ConfirmPayActivity extends BaseActivity implements ConfirmPayView {
    private GoodsInfo goodsInfo;
    /**
     * Whole coins from PriceConverter.toCoins, so fractions are dropped: 1299 hundredths becomes
     * 12.
     */
    private int balance;// 余额，单位枚
    /**
     * Blocks repeat taps while a purchase call is outstanding. It is set on submit and cleared by
     * refresh or showError.
     */
    private boolean payInProgress;
    private ConfirmPayPresenter payPresenter;
    private static String goodsInfoKey = "goods_info";

    private TextView nameTv, priceTv, balanceTv, confirmBtn;
    private RadioGroup payWayGroup;

    /**************************************************************************************************
     *********************************************** 静态方法 **************************************
     **************************************************************************************************/

    public static void start(Context context, GoodsInfo goodsInfo) {
        Intent intent = new Intent(context, ConfirmPayActivity.class);
        intent.putExtra(goodsInfoKey, goodsInfo);
        context.startActivity(intent);
    }

    /**************************************************************************************************
     ********************************************* 生命周期方法 *************************************
     **************************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onRechargeSuc hears recharge events
        // while the screen lives.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_confirm_pay;
    }

    @Override
    protected void initData() {
        nameTv = (TextView) findViewById(R.id.name_tv);
        priceTv = (TextView) findViewById(R.id.price_tv);
        balanceTv = (TextView) findViewById(R.id.balance_tv);
        payWayGroup = (RadioGroup) findViewById(R.id.pay_way_rg);
        confirmBtn = (TextView) findViewById(R.id.confirm_btn);
        setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reload();
            }
        });
        payWayGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                updateConfirmButton();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 means no radio button is checked.
                if (payWayGroup.getCheckedRadioButtonId() == -1) {
                    ToastUtil.showShortToast(ConfirmPayActivity.this, "请选择支付方式");
                } else if (payWayGroup.getCheckedRadioButtonId() == R.id.balance_rb) {
                    // With too little balance, the same button opens the recharge screen instead
                    // of paying.
                    if (hasEnoughBalance()) {
                        if (!payInProgress) {
                            payInProgress = true;
                            payPresenter.payWithBalance(goodsInfo.id);
                        }
                    } else {
                        RechargeActivity.start(ConfirmPayActivity.this);
                    }
                } else {
                    if (!payInProgress) {
                        payInProgress = true;
                        // Any checked option other than balance pays through channel 1.
                        payPresenter.submitOrder(goodsInfo.id, 1);
                    }
                }
            }
        });
    }

    @Override
    protected void initListeners() {
        // Uses the views found in initData, so that method must have run first.
        goodsInfo = getIntent().getParcelableExtra(goodsInfoKey);
        nameTv.setText(goodsInfo.name);
        priceTv.setText(SpanUtils.highlight(this, getResources().getColor(R.color.normal_green),
                -1, getString(R.string.awakening_price, goodsInfo.price), String.valueOf(goodsInfo.price)));
        payPresenter = new ConfirmPayPresenter(this);
        reload();
    }

    private void reload() {
        payPresenter.load();
    }

    @Override
    public void showBalance(long balanceInWeixinFen) {
        balance = PriceConverter.toCoins(balanceInWeixinFen);
        balanceTv.setText(SpanUtils.highlight(this, getResources().getColor(R.color.normal_green),
                -1, getString(R.string.awakening_price, balance), String.valueOf(balance)));
        if (hasEnoughBalance()) {
            // Checking the button fires the change listener. The explicit update below also covers
            // the case where balance_rb was already checked or the balance is short.
            payWayGroup.check(R.id.balance_rb);
        }
        updateConfirmButton();
    }

    @Override
    public void refresh() {
        payInProgress = false;
        // Posts the bought goods id on the EventBus, then replaces this screen with the success
        // screen.
        EventBus.getDefault().post(new PayOrderHolder(goodsInfo.id));
        BuySucActivity.start(ConfirmPayActivity.this, goodsInfo);
        finish();
    }

    @Override
    public void showError(String msg) {
        payInProgress = false;
    }

    private void updateConfirmButton() {
        // The button reads as insufficient only when balance is chosen and short, for example 12
        // coins against a price of 13.
        if (payWayGroup.getCheckedRadioButtonId() == R.id.balance_rb && !hasEnoughBalance()) {
            confirmBtn.setText(R.string.confirm_pay_balance_not_enough);
        } else {
            confirmBtn.setText(R.string.confirm_pay);
        }
    }

    private boolean hasEnoughBalance() {
        return balance >= goodsInfo.price;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Releases both the balance loader and the payment loader of the presenter.
        payPresenter.release();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRechargeSuc(PayPlaceholder rechargePlaceholder) {
        reload();
    }
}
