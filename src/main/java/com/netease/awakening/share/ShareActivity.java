/*
 * Shows a bottom-anchored share panel with a four-column grid of targets and dispatches a tap to
 * the matching ShareManager handler. start packs the share type and bean into the intent. onCreate
 * and onNewIntent turn them into a ShareManager, and the grid positions map to WeChat timeline,
 * WeChat, Weibo and QQ. Label and icon resource lists are static and rebuilt in onCreate, and the
 * adapter and performShare both rely on their order. Weibo results come back through onNewIntent
 * and onActivityResult into WeiboShareHandler.
 */
package com.netease.awakening.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.awakeing.base.BaseApplication;
import com.netease.awakening.share.constant.ShareType;
import com.netease.awakening.share.constant.SharePlatform;
import com.netease.awakening.share.handler.ShareManager;
import com.netease.awakening.share.handler.WeiboShareHandler;
import com.netease.awakening.share.bean.ShareBean;
import com.netease.awakening.share.sdk.WXApiManager;
import com.netease.vopen.utils.ToastUtil;
import com.netease.vopen.utils.log.Logger;
import com.netease.vopen.view.recyclerView.CustomViewHolder;
import com.netease.vopen.view.recyclerView.OnItemClickListener;
import com.sina.weibo.sdk.WbSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Description app内默认分享面板,点击item 调用分享
 */
public class ShareActivity extends AppCompatActivity implements OnItemClickListener {

    private static String EXTRA_SHARE_TYPE = "share_type";
    private static String EXTRA_SHARE_BEAN = "share_bean";

    /**
     * Static lists shared by all instances and the adapter. Index i in TEXT_RES_IDS pairs with
     * index i in ICON_RES_IDS and with case i in performShare.
     */
    private static List<Integer> TEXT_RES_IDS = new ArrayList<>();
    private static List<Integer> ICON_RES_IDS = new ArrayList<>();

    private ShareManager shareHandler = null;

    /**
     * 分享面板入口
     */
    public static void start(Context context, ShareType shareType, ShareBean shareBean) {
        // Null arguments are logged and dropped, so no panel opens.
        if (shareType == null || shareBean == null) {
            Logger.e("ShareActivity", "参数错误");
            return;
        }
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra(EXTRA_SHARE_TYPE, shareType);
        intent.putExtra(EXTRA_SHARE_BEAN, shareBean);
        // Keeps the share panel out of the recent-apps list.
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_from_bottom, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        RecyclerView gridView = (RecyclerView) findViewById(R.id.recycler_view);
        View cancelBtn = findViewById(R.id.cancel_btn);

        // If the extras are missing, loadIntentData calls finish(), but the rest of onCreate still
        // runs and builds the grid.
        loadIntentData(getIntent());
        populateShareItems();
        // Four columns, so the current four targets fill a single row.
        gridView.setLayoutManager(new GridLayoutManager(this, 4));
        gridView.setAdapter(new ShareGridAdapter(this, this));

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null intent keeps the previous ShareManager, but it is still forwarded to
        // WeiboShareHandler.
        if (intent != null)
            loadIntentData(intent);
        WeiboShareHandler.handleActivityResult(intent);
    }

    private void loadIntentData(Intent intent) {
        ShareType type = (ShareType) intent.getSerializableExtra(EXTRA_SHARE_TYPE);
        ShareBean shareBean = intent.getParcelableExtra(EXTRA_SHARE_BEAN);
        if (type != null && shareBean != null) {
            // A new ShareManager replaces any earlier one, so later taps share the most recently
            // delivered bean.
            shareHandler = new ShareManager(this, type, shareBean);
        } else {
            finish();
        }
    }

    private void populateShareItems() {
        // Clearing first stops a second onCreate from appending duplicate entries to the static
        // lists.
        TEXT_RES_IDS.clear();
        ICON_RES_IDS.clear();

        TEXT_RES_IDS.add(R.string.share_wx_timeline);
        ICON_RES_IDS.add(R.drawable.share_weixinfriend_ico);
        TEXT_RES_IDS.add(R.string.share_wx);
        ICON_RES_IDS.add(R.drawable.share_weixin_ico);
        TEXT_RES_IDS.add(R.string.share_weibo);
        ICON_RES_IDS.add(R.drawable.share_sinaweibo_ico);
        TEXT_RES_IDS.add(R.string.share_qq);
        ICON_RES_IDS.add(R.drawable.share_qq_ico);
    }

    @Override
    public void onItemClick(View view, int position) {
        performShare(position);
    }

    private void performShare(int position) {
        if (shareHandler != null) {
            switch (position) {
                case 0:
                    WXApiManager.getInstance().init(BaseApplication.getInstance());
                    // WXApiManager is initialised with the application context before the install
                    // check. If WeChat is missing, a toast is shown and the panel stays open.
                    if (!WXApiManager.getInstance().getApi().isWXAppInstalled()) {
                        ToastUtil.showShortToastByResId(BaseApplication.getInstance(),
                                R.string.uninstall_wx);
                        return;
                    }
                    shareHandler.createHandler(SharePlatform.WX_CIRCLE).share();
                    finish();
                    break;
                case 1:
                    WXApiManager.getInstance().init(BaseApplication.getInstance());
                    if (!WXApiManager.getInstance().getApi().isWXAppInstalled()) {
                        ToastUtil.showShortToastByResId(BaseApplication.getInstance(),
                                R.string.uninstall_wx);
                        return;
                    }
                    shareHandler.createHandler(SharePlatform.WX).share();
                    finish();
                    break;
                case 2:
                    if (!WbSdk.isWbInstall(BaseApplication.getInstance())) {
                        ToastUtil.showShortToastByResId(BaseApplication.getInstance(),
                                R.string.uninstall_weibo);
                        return;
                    }
                    // There is no finish() here, unlike the other targets, so this activity is
                    // still alive when the Weibo result arrives in onNewIntent or
                    // onActivityResult.
                    shareHandler.createHandler(SharePlatform.WEIBO).share();
                    break;
                case 3:
                    // QQ is shared without an install check.
                    shareHandler.createHandler(SharePlatform.QQ).share();
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        View decorView = getWindow().getDecorView();
        // Anchors the window to the bottom at full width and content height, so the panel sits
        // along the bottom edge.
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) decorView.getLayoutParams();
        lp.gravity = Gravity.BOTTOM;
        lp.x = 0;
        lp.y = 0;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindowManager().updateViewLayout(decorView, lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ssoHandler is static on WeiboShareHandler and may be null when no Weibo authorisation is
        // in progress, so the result is only forwarded when it is set.
        if (WeiboShareHandler.ssoHandler != null) {
            WeiboShareHandler.ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit, including cancel and a completed share, plays the slide-down animation that
        // matches the slide-in in start.
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    static class ShareGridAdapter extends RecyclerView.Adapter<ShareGridAdapter.ShareViewHolder> {
        private LayoutInflater inflater;
        private OnItemClickListener itemClickListener;

        public ShareGridAdapter(Context context, OnItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            itemClickListener = listener;
        }

        @Override
        public ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.share_grid_item, parent, false);
            return new ShareViewHolder(view, itemClickListener);
        }

        @Override
        public void onBindViewHolder(ShareViewHolder holder, int position) {
            // The icon and label for a position come from the same index of the two static lists,
            // so both lists must have the same length.
            holder.icon.setImageResource(ICON_RES_IDS.get(position));
            holder.label.setText(TEXT_RES_IDS.get(position));
        }

        @Override
        public int getItemCount() {
            // The item count follows TEXT_RES_IDS, so a shorter ICON_RES_IDS would fail in
            // onBindViewHolder.
            return TEXT_RES_IDS.size();
        }

        class ShareViewHolder extends CustomViewHolder {
            ImageView icon;
            TextView label;

            public ShareViewHolder(View itemView, OnItemClickListener listener) {
                super(itemView, listener);
                // The icon and label views are looked up once per holder, so onBindViewHolder only
                // sets resources.
                icon = (ImageView) itemView.findViewById(R.id.image);
                label = (TextView) itemView.findViewById(R.id.text);
            }
        }
    }
}
