/*
 * Shows a dialog-style screen that offers to turn on the play-with-4G setting. initData finds the
 * views, sends all three buttons to onClick and loads a header image with rounded top corners.
 * Only the positive button changes anything: it stores the setting, shows a confirmation toast and
 * resumes the player. Every button then closes the screen through finish, which also applies a
 * fade-out transition.
 */
package com.netease.awakening.modules.audio.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.Space;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.awakeing.base.BaseApplication;
import com.netease.awakeing.base.ui.BaseActivity;
import com.netease.awakeing.music.MusicPlayerManager;
import com.netease.awakeing.settings.SettingsStore;
import com.netease.awakening.R;
import com.netease.vopen.utils.display.DensityUtils;
import com.netease.vopen.utils.ToastUtil;

public class Tips4GActivity extends BaseActivity implements View.OnClickListener {

    SimpleDraweeView imageView;

    TextView titleTv = null;
    TextView messageTv = null;
    Space marginSpace = null;
    View closeBtn = null;
    TextView positiveBtn = null;
    TextView negativeBtn = null;

    public static void start(Context context) {
        Intent intent = new Intent(context, Tips4GActivity.class);
        // NEW_TASK lets callers start this screen from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tips_4g_layout;
    }

    @Override
    protected void initData() {
        imageView = (SimpleDraweeView) findViewById(R.id.tip_content_img);

        titleTv = (TextView) findViewById(R.id.title_tv);
        messageTv = (TextView) findViewById(R.id.message_tv);
        marginSpace = (Space) findViewById(R.id.margin_space);
        closeBtn = findViewById(R.id.close_btn);
        positiveBtn = (TextView) findViewById(R.id.positive_btn);
        negativeBtn = (TextView) findViewById(R.id.negative_btn);
        closeBtn.setOnClickListener(this);
        positiveBtn.setOnClickListener(this);
        negativeBtn.setOnClickListener(this);

        RoundingParams roundingParams = new RoundingParams();
        // Top-left and top-right get a 4 dp radius converted to pixels, and the bottom corners
        // stay square.
        roundingParams.setCornersRadii(DensityUtils.dpToPx(this, 4), DensityUtils.dpToPx(this, 4), 0, 0);
        // A new hierarchy with default builder settings replaces the view's own and carries only
        // this rounding.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources()).build();
        hierarchy.setRoundingParams(roundingParams);
        imageView.setImageURI(Uri.parse("res:///2130837715"));
        imageView.setHierarchy(hierarchy);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                finish();
                break;
            case R.id.positive_btn:
                // Enables the setting, confirms on the application context and resumes playback
                // before the screen closes.
                SettingsStore.setPlayWith4g(true);
                ToastUtil.showShortToastByResId(BaseApplication.getInstance(), R.string.play_with_4g_tips_open_suc);
                MusicPlayerManager.getInstance().resume();
                finish();
                break;
            case R.id.negative_btn:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        // Putting the transition in finish applies it to every close that goes through finish,
        // including all three buttons.
        super.finish();
        overridePendingTransition(R.anim.stay, R.anim.pop_fade_out);
    }
}
