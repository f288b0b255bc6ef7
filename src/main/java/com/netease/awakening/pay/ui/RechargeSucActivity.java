/*
 * Shows the amount just recharged and reports back to the activity that started it: start puts the
 * amount into the intent and launches for a result, initData formats it into the price text, and
 * the confirm button answers RESULT_OK.
 */
package com.netease.awakening.pay.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.netease.awakeing.base.ui.BaseActivity;
import com.netease.awakening.pay.R;
import com.netease.awakening.pay.util.PriceConverter;

/**
 * 充值成功界面
 */
public class RechargeSucActivity extends BaseActivity {
    private static String amountKey = "recharge_amount";

    public static void start(Activity activity, long rechargeInWeixinFen, int requestCode) {
        Intent intent = new Intent(activity, RechargeSucActivity.class);
        // The amount travels as a long extra under amountKey.
        intent.putExtra(amountKey, rechargeInWeixinFen);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge_suc;
    }

    @Override
    protected void initData() {
        TextView priceTv = (TextView) findViewById(R.id.price_tv);
        // A missing extra reads as 0, so the screen then shows a zero amount rather than failing.
        priceTv.setText(getString(R.string.account_rmb_str, PriceConverter.toYuan(getIntent().getLongExtra(amountKey, 0))));
    }

    @Override
    protected void initListeners() {
        // Confirm closes the recharge screen as well; back leaves RESULT_CANCELED and it reloads.
        findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
