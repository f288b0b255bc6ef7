/*
 * Header view for a user profile page: it inflates its layout, fills avatar, gender icon, name,
 * address, signature, counts and a follow button from a UserInfoBean, and lets the viewer follow
 * or unfollow that user. setData must run before any click, since onClick and the relation
 * callbacks read the stored userInfo. Taps on the follow or fans area open a RelationFragment for
 * that user. The follow button sends a change through RelationRequest, which answers on
 * onChangeSucceeded or onChangeFailed, where the stored relation type and button label are updated
 * to match.
 */
package com.netease.awakening.modules.user.contract;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.account.bean.UserInfoBean;
import com.netease.awakeing.route.RouteLauncher;
import com.netease.awakening.R;
import com.netease.awakening.app.App;
import com.netease.awakening.modules.relation.request.RelationRequest;
import com.netease.awakening.modules.relation.ui.RelationFragment;
import com.netease.vopen.utils.DialogTool;
import com.netease.vopen.utils.ToastUtil;

public class UserTopView extends FrameLayout implements View.OnClickListener, RelationRequest.Callback {
    public static String TAG = "UserTopView";
    private SimpleDraweeView avatarView = null;
    private ImageView genderIcon;

    private TextView nameView = null;
    private TextView careCountView = null;
    private TextView fansCountView = null;
    private TextView likeCountView = null;
    private LinearLayout followLayout = null;
    private LinearLayout fansLayout = null;
    private LinearLayout upLayout = null;
    private TextView followButton = null;
    private TextView addressView = null;
    private TextView signatureView = null;

    /**
     * Profile last passed to setData; read by the click handler and updated after a successful
     * follow change.
     */
    private UserInfoBean userInfo;
    /**
     * Created with this view as its callback, so follow results come back to onChangeSucceeded and
     * onChangeFailed.
     */
    private RelationRequest relationPresenter;


    /**
     * Builds all child views in the constructor, so the fields are ready as soon as it returns.
     */
    public UserTopView(Context context) {
        super(context);
        initViews(getContext());
    }

    private void initViews(Context context) {
        // Inflates into this FrameLayout, attaching the layout as children so the findViewById
        // calls below resolve against them.
        LayoutInflater.from(context).inflate(R.layout.user_top_view, this);

        avatarView = (SimpleDraweeView) findViewById(R.id.user_avatar);
        genderIcon = (ImageView) findViewById(R.id.gender_iv);
        nameView = (TextView) findViewById(R.id.user_name);
        careCountView = (TextView) findViewById(R.id.user_care_count);
        fansCountView = (TextView) findViewById(R.id.user_fans_count);
        likeCountView = (TextView) findViewById(R.id.user_up_count);
        followButton = (TextView) findViewById(R.id.follow_button);
        followButton.setOnClickListener(this);
        fansLayout = (LinearLayout) findViewById(R.id.to_fans_view);
        fansLayout.setOnClickListener(this);
        followLayout = (LinearLayout) findViewById(R.id.to_follow_view);
        followLayout.setOnClickListener(this);
        upLayout = (LinearLayout) findViewById(R.id.to_up_view);

        addressView = (TextView) findViewById(R.id.address_tv);
        signatureView = (TextView) findViewById(R.id.user_sign);

        relationPresenter = new RelationRequest(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    /**
     * Copies the profile into the views and keeps it for later clicks; info must not be null,
     * since its getters are called directly.
     */
    public void setData(UserInfoBean info) {
        userInfo = info;
        avatarView.setImageURI(info.getAvatar());

        // Gender 0 shows the female icon, 1 the male icon, and any other value hides the icon, for
        // example 2 gives GONE.
        switch (info.getGender()) {
            case 0:
                genderIcon.setVisibility(VISIBLE);
                genderIcon.setImageResource(R.drawable.icon_user_info_gender_female);
                break;
            case 1:
                genderIcon.setVisibility(VISIBLE);
                genderIcon.setImageResource(R.drawable.icon_user_info_gender_male);
                break;
            default:
                genderIcon.setVisibility(GONE);
        }

        nameView.setText(info.getNickName());

        addressView.setText(info.getAddress());
        // Empty or null text hides the row, so a profile without an address or signature takes no
        // space.
        addressView.setVisibility(TextUtils.isEmpty(info.getAddress()) ? GONE : VISIBLE);
        signatureView.setText(info.getSignature());
        signatureView.setVisibility(TextUtils.isEmpty(info.getSignature()) ? GONE : VISIBLE);

        // Concatenating with an empty string turns the int counts into text; passing an int
        // straight to setText would be read as a string resource id.
        careCountView.setText("" + info.getFolloweeCount());
        fansCountView.setText("" + info.getFollowerCount());
        likeCountView.setText("" + info.getLikeCount());

        // Relation type picks the button state: 0, the user's own profile, hides the button; 1 and
        // 3 show the followed label; 5 and any other value leave the button's text unchanged.
        switch (info.getRelationType()) {
            case 0://自己
                followButton.setVisibility(GONE);
                break;
            case 1://已关注
                followButton.setText(R.string.user_relation_followed);
                break;
            case 5://未关注
                break;
            case 3://互相关注
                followButton.setText(R.string.user_relation_followed);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Branches on the id of the tapped child; these three ids are the only views given this
        // listener in initViews.
        switch (v.getId()) {
            case R.id.to_follow_view:
                // Opens the relation list for this profile's user id, with 1 from the follow area
                // and 2 from the fans area.
                RelationFragment.start(getContext(), 1, userInfo.getUserid());
                break;
            case R.id.to_fans_view:
                RelationFragment.start(getContext(), 2, userInfo.getUserid());
                break;
            case R.id.follow_button:
                // An already-followed user (type 1 or 3) gets a confirmation dialog before
                // unfollowing; every other type follows at once, but only when logged in,
                // otherwise the login screen opens.
                switch (userInfo.getRelationType()) {
                    case 1:
                    case 3:
                        DialogTool.showConfirmDialogByResId(getContext(), R.string.user_unfollow_title, R.string.user_unfollow_hint,
                                R.string.confirm, R.string
                                        .cancel, new DialogTool.DialogListener() {
                                    @Override
                                    public void onConfirm(Dialog dialog) {
                                        // Action 2 falls into the non-follow branch of
                                        // onChangeSucceeded, which sets the relation type to 5.
                                        relationPresenter.changeFollow(2, userInfo.getUserid(), 0);
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onCancel(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                        break;
                    default:
                        if (AccountManager.getInstance().isLogin()) {
                            // Action 1 marks a follow; on success the relation type becomes 1.
                            relationPresenter.changeFollow(1, userInfo.getUserid(), 0);
                        } else {
                            RouteLauncher.openLogin();
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onChangeSucceeded(int action, int reTry) {
        if (action == 1) {
            userInfo.setRelationType(1);
            followButton.setText(R.string.user_relation_followed);
            ToastUtil.showShortToastByResId(App.appContext, R.string.user_follow_su);
        } else {
            userInfo.setRelationType(5);
            followButton.setText(R.string.user_relation_unfollow);
            ToastUtil.showShortToastByResId(App.appContext, R.string.user_unfollow_su);
        }

    }

    @Override
    public void onChangeFailed(int action) {
        if (action == 1) {
            ToastUtil.showShortToastByResId(App.appContext, R.string.user_follow_failed);
        } else {
            ToastUtil.showShortToastByResId(App.appContext, R.string.user_unfollow_failed);
        }
    }
}
