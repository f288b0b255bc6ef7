/*
 * Lets the user top up the account balance by picking a preset amount from a grid or typing a
 * custom amount in yuan, then choosing a payment method. The RechargePresenter loads the current
 * balance and the preset list. Selection state lives in priceId and chargeAmount: a preset sets
 * both, while a custom amount leaves priceId null. The recharge button checks the amount, the
 * method and the channel 1 ceiling, then submits once, guarded by submitting. On success it posts
 * a PayPlaceholder event for other screens and opens the success screen, whose result either
 * closes this screen or reloads it.
 */
package com.netease.awakening.pay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.netease.awakeing.base.ui.BaseActivity;
import com.netease.awakeing.route.UrlOpener;
import com.netease.awakeing.view.SoftKeyboardResizer;
import com.netease.awakening.pay.R;
import com.netease.awakening.pay.adapter.RechargeAmountAdapter;
import com.netease.awakening.pay.bean.RechargeAmountInfo;
import com.netease.awakening.pay.controller.RechargePresenter;
import com.netease.awakening.pay.model.PayPlaceholder;
import com.netease.awakening.pay.util.PriceConverter;
import com.netease.awakening.pay.view.RechargeView;
import com.netease.vopen.utils.ToastUtil;
import com.netease.vopen.utils.display.DensityUtils;
import com.netease.vopen.view.recyclerView.OnItemClickListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值界面
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener, RechargeView {
    private RechargePresenter presenter;
    /**
     * True from submit until onRechargeSuccess or showError, so repeat taps send nothing.
     */
    private boolean submitting;

    /**
     * Backing list shared with amountAdapter. It is cleared and refilled in place and never
     * replaced, so the adapter keeps seeing it.
     */
    private List<RechargeAmountInfo> amounts;
    private RechargeAmountAdapter amountAdapter;
    /**
     * Id of the chosen preset; null while no preset is selected or while a custom amount is typed.
     */
    private String priceId = null;
    private long chargeAmount = 0;// 单位：微信分，如90元时为9000

    private TextView balanceTv, editRmbTv, rechargeBtn;
    private RecyclerView amountRecycler;
    private View otherAmountBtn, editAmountView;
    private EditText amountEt;
    private RadioGroup payWayGroup;

    /**************************************************************************************************
     *********************************************** 静态方法 **************************************
     **************************************************************************************************/

    public static void start(Context context) {
        Intent intent = new Intent(context, RechargeActivity.class);
        context.startActivity(intent);
    }

    /**************************************************************************************************
     ********************************************* 生命周期方法 *************************************
     **************************************************************************************************/

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void initData() {
        SoftKeyboardResizer.assistActivity(this);

        balanceTv = (TextView) findViewById(R.id.balance_tv);
        amountRecycler = (RecyclerView) findViewById(R.id.amount_recycler_view);
        otherAmountBtn = findViewById(R.id.other_amount_btn);
        editAmountView = findViewById(R.id.edit_amount_view);
        amountEt = (EditText) findViewById(R.id.amount_et);
        editRmbTv = (TextView) findViewById(R.id.edit_rmb_tv);
        payWayGroup = (RadioGroup) findViewById(R.id.pay_way_rg);
        rechargeBtn = (TextView) findViewById(R.id.recharge_btn);

        // Three columns with vertical scrolling disabled. Together with nested scrolling turned
        // off below, the grid shows every item inside the surrounding layout instead of scrolling
        // by itself.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        amountRecycler.setLayoutManager(layoutManager);
        amounts = new ArrayList<>();
        amountAdapter = new RechargeAmountAdapter(this, amounts);
        amountRecycler.setAdapter(amountAdapter);
        amountRecycler.setNestedScrollingEnabled(false);
        // Not fixed, since the item count changes when the amount list arrives.
        amountRecycler.setHasFixedSize(false);
        amountAdapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                amountAdapter.setSelectedPosition(position);
                // A preset replaces any custom amount: both values come from the chosen item and
                // the editor is closed.
                priceId = amounts.get(position).priceId;
                chargeAmount = amounts.get(position).chargeAmount;
                hideAmountEditor();
            }
        });
        amountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typed text is whole yuan, scaled to hundredths: "90" gives 9000, and an empty
                // field gives 0.
                chargeAmount = TextUtils.isEmpty(charSequence) ? 0 : Long.parseLong(charSequence.toString()) * 100;
                // Shows the typed amount back in yuan, so 9000 displays as 90.
                editRmbTv.setText(getString(R.string.account_rmb_str, PriceConverter.toYuan(chargeAmount)));
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        rechargeBtn.setOnClickListener(this);
        otherAmountBtn.setOnClickListener(this);
        editAmountView.setOnClickListener(this);
        // Starts with the editor hidden; the visibility check inside makes this do nothing if the
        // layout already hides it.
        hideAmountEditor();
        setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh();
            }
        });
    }

    @Override
    protected void initListeners() {
        presenter = new RechargePresenter(this);
        refresh();
    }

    private void refresh() {
        presenter.load();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.other_amount_btn) {
            // Switching to a custom amount clears the preset selection and, through
            // showAmountEditor, the amount, so neither stale value is submitted.
            amountAdapter.setSelectedPosition(-1);
            priceId = null;
            showAmountEditor();
            showKeyboard(this, amountEt);
        } else if (id == R.id.edit_amount_view) {
            showKeyboard(this, amountEt);
            // Puts the cursor after the existing text.
            amountEt.setSelection(amountEt.getText().length());
        } else if (id == R.id.recharge_btn) {
            // Either a preset or a non-zero custom amount is required.
            if (priceId == null && chargeAmount == 0) {
                ToastUtil.showShortToast(RechargeActivity.this, "请选择充值金额");
            } else if (payWayGroup.getCheckedRadioButtonId() == -1) {
                ToastUtil.showShortToast(RechargeActivity.this, "请选择支付方式");
            } else {
                final int payChannel;
                if (payWayGroup.getCheckedRadioButtonId() == R.id.wxpay_rb) {
                    // Channel 1 is used for the wxpay option and 3 for any other checked option.
                    payChannel = 1;
                } else {
                    payChannel = 3;
                }
                // The ceiling is in hundredths, so 1000000 is 10000 yuan. Typing 10001 gives
                // 1000100 and is refused, while 10000 passes.
                if (payChannel == 1 && chargeAmount > 1000000) {
                    ToastUtil.showShortToast(RechargeActivity.this, "微信支付金额不能超过10000");
                } else {
                    if (!submitting) {
                        submitting = true;
                        // A custom amount is sent with a null priceId.
                        presenter.submitRecharge(priceId, chargeAmount, payChannel);
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_my_account, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == R.id.action_problems) {
            UrlOpener.openUrlWithTitle(this, "https://app.example/static/sp/pay_qa.html", getString(R.string.account_menu_problems), true);
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private void showAmountEditor() {
        otherAmountBtn.setVisibility(View.GONE);
        editAmountView.setVisibility(View.VISIBLE);
        // Clearing the field fires the text watcher, which already resets the amount and the yuan
        // label; the reset below keeps chargeAmount at 0 either way.
        amountEt.setText("");
        chargeAmount = 0;
    }

    private void hideAmountEditor() {
        // Only acts while the editor is showing, so preset taps with the editor closed skip the
        // keyboard call.
        if (editAmountView.getVisibility() != View.GONE) {
            otherAmountBtn.setVisibility(View.VISIBLE);
            editAmountView.setVisibility(View.GONE);
            DensityUtils.hideSoftKeyboard(RechargeActivity.this, amountEt);
        }
    }

    @Override
    public void showBalance(long balanceInWeixinFen) {
        // Whole yuan with fractions dropped: 12345 shows 123.
        balanceTv.setText(String.valueOf(PriceConverter.toYuan(balanceInWeixinFen)));
    }

    @Override
    public void showAmounts(List<RechargeAmountInfo> rechargeItems) {
        this.amounts.clear();
        // A null list just leaves the grid empty.
        if (rechargeItems != null) {
            amounts.addAll(rechargeItems);
        }
        amountAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRechargeSuccess(long rechargeInWeixinFen) {
        // Posted first so the account and confirm screens reload their balances.
        EventBus.getDefault().post(new PayPlaceholder());
        submitting = false;
        // 101 is the request code matched in onActivityResult.
        RechargeSucActivity.start(this, rechargeInWeixinFen, 101);
    }

    @Override
    public void showError(String msg) {
        submitting = false;
    }

    /**
     * 弹起键盘
     *
     * @param mActivity
     * @param mEditText
     */
    public static void showKeyboard(Activity mActivity, EditText mEditText) {
        mEditText.requestFocus();
        // The service lookup may return null, and in that case the keyboard is left alone.
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            // -1 is Activity.RESULT_OK, so this screen closes once the success screen returns it;
            // any other result reloads the balance and amounts.
            if (resultCode == -1) {
                finish();
            } else {
                refresh();
            }
        }
    }

    @Override
    protected void onDestroy() {
        presenter.release();
        super.onDestroy();
    }
}
