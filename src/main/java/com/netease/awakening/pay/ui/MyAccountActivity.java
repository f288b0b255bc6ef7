/*
 * Shows the account balance in whole coins, with buttons to recharge and to view transaction
 * records, plus a help menu item. An AccountPresenter loads the balance on start, on the retry
 * action and whenever a PayPlaceholder event arrives, which RechargeActivity posts after a
 * successful recharge. EventBus registration spans onCreate to onDestroy, and onDestroy also
 * releases the presenter.
 */
package com.netease.awakening.pay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.netease.awakeing.base.ui.BaseActivity;
import com.netease.awakeing.route.UrlOpener;
import com.netease.awakening.pay.R;
import com.netease.awakening.pay.controller.AccountPresenter;
import com.netease.awakening.pay.model.PayPlaceholder;
import com.netease.awakening.pay.util.PriceConverter;
import com.netease.awakening.pay.view.AccountView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的账户界面
 */
public class MyAccountActivity extends BaseActivity implements View.OnClickListener, AccountView {
    private AccountPresenter presenter;

    private TextView balanceTv, rechargeBtn, transactionRecordBtn;

    /**************************************************************************************************
     *********************************************** 静态方法 **************************************
     **************************************************************************************************/

    public static void start(Context context) {
        Intent intent = new Intent(context, MyAccountActivity.class);
        context.startActivity(intent);
    }

    /**************************************************************************************************
     ********************************************* 生命周期方法 *************************************
     **************************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; without that pairing the destroyed activity
        // would stay subscribed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_account;
    }

    @Override
    protected void initData() {
        balanceTv = (TextView) findViewById(R.id.balance_tv);
        rechargeBtn = (TextView) findViewById(R.id.recharge_btn);
        transactionRecordBtn = (TextView) findViewById(R.id.transaction_record_btn);
        rechargeBtn.setOnClickListener(this);
        transactionRecordBtn.setOnClickListener(this);
        // The retry action reloads the balance after a failed load.
        setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh();
            }
        });
    }

    @Override
    protected void initListeners() {
        // Created here, after initData has found the views that the callbacks write to.
        presenter = new AccountPresenter(this);
        refresh();
    }

    private void refresh() {
        // Shows the loading state and requests the balance again.
        presenter.load();
    }

    @Override
    public void onClick(View view) {
        // Both buttons share this listener, and the views are told apart by id.
        if (view.getId() == R.id.recharge_btn) {
            RechargeActivity.start(this);
        } else if (view.getId() == R.id.transaction_record_btn) {
            // Transaction records open as a web page through UrlOpener, with an empty title.
            UrlOpener.openUrlWithTitle(this, "https://app.example/native/defaultRN/CashList.html", "", false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the same menu as the recharge screen.
        getMenuInflater().inflate(R.menu.menu_my_account, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for the help item; other items go to the base class, whose result is
        // returned.
        boolean handled = true;
        if (item.getItemId() == R.id.action_problems) {
            UrlOpener.openUrlWithTitle(this, "https://app.example/static/sp/pay_qa.html", getString(R.string.account_menu_problems), true);
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void showBalance(long balanceInWeixinFen) {
        // Integer division drops fractions: 1999 becomes 19.
        balanceTv.setText(String.valueOf(PriceConverter.toCoins(balanceInWeixinFen)));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Frees the presenter's balance loader.
        presenter.release();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRechargeSuc(PayPlaceholder payPlaceholder) {
        refresh();
    }
}
