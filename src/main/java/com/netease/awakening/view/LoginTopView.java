/*
 * Shows the signed-in user's header: it inflates a layout and fills the avatar, name, follow and
 * fan counts and gender icon from a user bean, and it shows an unread-message badge. Every
 * clickable child reports to this view's onClick, which tells them apart by id. Taps on the avatar
 * and on the follow and fan areas open screens directly. Taps on the edit and message views go to
 * an optional ActionClickListener. setDate should run before an avatar tap, since the tap passes
 * on the user id it stores.
 */
package com.netease.awakening.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.awakeing.account.bean.UserInfoBean;
import com.netease.awakeing.base.BaseApplication;
import com.netease.awakening.R;
import com.netease.awakening.modules.relation.ui.RelationFragment;
import com.netease.awakening.modules.user.ui.UserInfoActivity;

public class LoginTopView extends RelativeLayout implements View.OnClickListener {
    public static String TAG = "LoginTopView";
    private SimpleDraweeView avatarView = null;
    private TextView nameView = null;
    private TextView followNumberView = null;
    private TextView fansNumberView = null;
    private TextView editView = null;
    private RelativeLayout msgView = null;
    private TextView msgNumberView = null;
    private View followLayout = null;
    private View fansLayout = null;
    private ImageView genderView;
    public LoginTopView(Context context) {
        super(context);

        initViews(getContext());
    }

    /**
     * Inflates the layout with this view as its parent, so findViewById finds the children inside
     * it; each clickable child registers this view as its listener.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.setting_top_login, this);
        avatarView = (SimpleDraweeView) findViewById(R.id.setting_login_avatar);
        avatarView.setOnClickListener(this);
        genderView = (ImageView) findViewById(R.id.gender_iv);
        nameView = (TextView) findViewById(R.id.setting_user_name);
        followNumberView = (TextView) findViewById(R.id.setting_follow_number);
        fansNumberView = (TextView) findViewById(R.id.setting_fans_number);
        editView = (TextView) findViewById(R.id.setting_edit_view);
        msgView = (RelativeLayout) findViewById(R.id.setting_msg_view);
        msgView.setOnClickListener(this);
        editView = (TextView) findViewById(R.id.setting_edit_view);
        editView.setOnClickListener(this);
        msgNumberView = (TextView) findViewById(R.id.msg_number_view);

        followLayout = findViewById(R.id.setting_follow_layout);
        followLayout.setOnClickListener(this);
        fansLayout = findViewById(R.id.setting_fans_layout);
        fansLayout.setOnClickListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private String userId;
    /**
     * Saves the user id for later avatar taps and fills the header; the counts are concatenated
     * into strings because setText with a bare int would be read as a string resource id.
     */
    public void setDate(UserInfoBean entity){
        userId = entity.getUserid();
        avatarView.setImageURI(entity.getAvatar());
        nameView.setText(entity.getNickName());
        followNumberView.setText(""+entity.getFolloweeCount());
        fansNumberView.setText(""+entity.getFollowerCount());

        // Gender 0 shows the female icon and 1 the male one; any other value hides the icon with
        // GONE, so it takes no room in the layout.
        switch (entity.getGender()){
            case 0:
                genderView.setVisibility(VISIBLE);
                genderView.setImageResource(R.drawable.icon_user_info_gender_female);
                break;
            case 1:
                genderView.setVisibility(VISIBLE);
                genderView.setImageResource(R.drawable.icon_user_info_gender_male);
                break;
            default:
                genderView.setVisibility(GONE);
                break;
        }
    }

    /**
     * A zero count hides the badge; any other number, negative ones included, is shown as given,
     * e.g. 3 shows "3".
     */
    public void setMsgNumber(int number){
        msgNumberView.setText(""+number);
        if(number == 0){
            msgNumberView.setVisibility(GONE);
        }else{
            msgNumberView.setVisibility(VISIBLE);
        }
    }

    /**
     * Stays null until setOnActionClickListener is called; until then, taps on edit and message do
     * nothing.
     */
    private ActionClickListener actionListener;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Opens the profile with the id saved by setDate, started from the application
            // instance rather than this view's context; before setDate the bundle carries a null
            // id.
            case R.id.setting_login_avatar:
                Bundle bundle = new Bundle();
                bundle.putString("user_id", userId);
                UserInfoActivity.start(BaseApplication.getInstance(), bundle);
                break;
            case R.id.setting_edit_view:
                if(actionListener!=null){
                    actionListener.onEditClick(v);
                }
                break;
            // The follow and fans areas open the same relation screen and differ only in the
            // second argument, 1 here and 2 for fans.
            case R.id.setting_follow_layout:
                RelationFragment.start(getContext(),1);
                break;
            case R.id.setting_msg_view:
                if(actionListener!=null){
                    actionListener.onMsgClick(v);
                }
                break;
            case R.id.setting_fans_layout:
                RelationFragment.start(getContext(),2);
                break;
        }
    }
    public void setOnActionClickListener(ActionClickListener listener){
        this.actionListener = listener;
    }
    /**
     * Callbacks for the two taps this view does not handle itself; each receives the child view
     * that was tapped.
     */
    public interface ActionClickListener{
        public void onEditClick(View v);
        public void onMsgClick(View v);
    }
}
