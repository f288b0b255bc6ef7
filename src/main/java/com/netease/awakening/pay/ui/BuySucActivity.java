/*
 * Shows that a purchase went through, with the bought item's name and highlighted price taken from
 * the launch intent. Its one button posts a PayTextHolder carrying the goods id on the EventBus
 * and closes the screen.
 */
package com.netease.awakening.pay.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.netease.awakeing.base.ui.BaseActivity;
import com.netease.awakening.pay.R;
import com.netease.awakening.pay.bean.GoodsInfo;
import com.netease.awakening.pay.model.PayTextHolder;
import com.netease.vopen.ui.text.SpanUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 购买成功界面
 */
public class BuySucActivity extends BaseActivity {
    private GoodsInfo goodsInfo;
    /**
     * Intent extra key: start writes the GoodsInfo under it and initListeners reads it back, so
     * both must use this field.
     */
    private static String goodsInfoKey = "goods_info";
    private TextView nameTv, priceTv, viewColumnBtn;

    /**************************************************************************************************
     *********************************************** 静态方法 **************************************
     **************************************************************************************************/

    public static void start(Context context, GoodsInfo goodsInfo) {
        // The GoodsInfo travels as a Parcelable extra, which is what getParcelableExtra needs to
        // read it back.
        Intent intent = new Intent(context, BuySucActivity.class);
        intent.putExtra(goodsInfoKey, goodsInfo);
        context.startActivity(intent);
    }

    /**************************************************************************************************
     ********************************************* 生命周期方法 *************************************
     **************************************************************************************************/

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy_suc;
    }

    @Override
    protected void initData() {
        nameTv = (TextView) findViewById(R.id.name_tv);
        priceTv = (TextView) findViewById(R.id.price_tv);
        viewColumnBtn = (TextView) findViewById(R.id.view_column_btn);
        // The click reads goodsInfo only when tapped, after initListeners has filled it.
        viewColumnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new PayTextHolder(goodsInfo.id));
                finish();
            }
        });
    }

    @Override
    protected void initListeners() {
        // Relies on initData having found the views first.
        goodsInfo = getIntent().getParcelableExtra(goodsInfoKey);
        nameTv.setText(goodsInfo.name);
        // The formatted price line and the bare price text both go to SpanUtils.highlight with the
        // green color, so the number is picked out within the line.
        priceTv.setText(SpanUtils.highlight(this, getResources().getColor(R.color.normal_green),
                -1, getString(R.string.awakening_price, goodsInfo.price), String.valueOf(goodsInfo.price)));
    }
}
