/*
 * Finds the fragment's nine profile views inside the given root view and stores them in its
 * fields. `unbind` sets all nine back to null, and it can run only once per binding.
 */
package com.netease.awakening.modules.me.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.awakening.R;
import com.netease.awakening.view.SettingItemView;

public class MeInfoFragment_ViewBinding implements Unbinder {
    private MeInfoFragment target;

    public MeInfoFragment_ViewBinding(MeInfoFragment target, View source) {
        this.target = target;

        // The plain `View` fields use `findRequiredView`. The typed fields use
        // `findRequiredViewAsType`, which also checks the view's class. Either call throws when
        // the id is missing, and the quoted field name appears in the error message.
        target.settingAvatar = Utils.findRequiredView(source, R.id.setting_avatar, "field 'settingAvatar'");
        target.meInfoAvatar = Utils.findRequiredViewAsType(source, R.id.me_info_avatar, "field 'meInfoAvatar'", SimpleDraweeView.class);
        target.settingNikeName = Utils.findRequiredViewAsType(source, R.id.setting_nike_name, "field 'settingNikeName'", SettingItemView.class);
        target.settingBirthDate = Utils.findRequiredViewAsType(source, R.id.setting_birth_date, "field 'settingBirthDate'", SettingItemView.class);
        target.settingSex = Utils.findRequiredViewAsType(source, R.id.setting_sex, "field 'settingSex'", SettingItemView.class);
        target.settingRegion = Utils.findRequiredViewAsType(source, R.id.setting_region, "field 'settingRegion'", SettingItemView.class);
        target.settingPersonSign = Utils.findRequiredView(source, R.id.setting_person_sign, "field 'settingPersonSign'");
        target.personSign = Utils.findRequiredViewAsType(source, R.id.my_person_sign, "field 'personSign'", TextView.class);
        target.setPwdView = Utils.findRequiredViewAsType(source, R.id.me_set_pwd, "field 'setPwdView'", SettingItemView.class);
    }

    @Override
    public void unbind() {
        MeInfoFragment target = this.target;
        // A second call throws, because the first one already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing every field drops the fragment's references to the views.
        target.settingAvatar = null;
        target.meInfoAvatar = null;
        target.settingNikeName = null;
        target.settingBirthDate = null;
        target.settingSex = null;
        target.settingRegion = null;
        target.settingPersonSign = null;
        target.personSign = null;
        target.setPwdView = null;
    }
}
