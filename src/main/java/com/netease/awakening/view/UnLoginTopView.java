/*
 * Shows the signed-out header: it inflates its layout into this view and lets the caller set the
 * avatar image from a URL.
 */
package com.netease.awakening.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.awakening.R;

public class UnLoginTopView extends RelativeLayout {
    public static String TAG = "UnLoginTopView";
    private SimpleDraweeView avatarView = null;
    private TextView loginButton = null;

    public UnLoginTopView(Context context) {
        super(context);

        initViews(getContext());
    }

    /**
     * Children are looked up inside the layout just inflated into this view, so the fields are set
     * once construction finishes.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.setting_top_unlogin, this);
        avatarView = (SimpleDraweeView) findViewById(R.id.unlogin_avatar);
        loginButton = (TextView) findViewById(R.id.login_button);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Passes the URL to the avatar image view to load; it relies on initViews having already found
     * that view during construction.
     */
    public void setAvatar(String url){
        avatarView.setImageURI(url);
    }
}
