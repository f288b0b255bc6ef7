/*
 * Binds each annotated MeFragment field to its view in the source by id, writing the fields
 * directly, which works because they are protected and in the same package. unbind nulls those
 * same eleven fields and drops the target, so a second unbind throws IllegalStateException.
 * loginView and userInfoView are not touched, since MeFragment creates them in code.
 */
package com.netease.awakening.modules.me.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.awakening.R;
import com.netease.awakening.view.SettingItemView;

public class MeFragment_ViewBinding implements Unbinder {
  private MeFragment target;

  public MeFragment_ViewBinding(MeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, with the given field description in the message, when the id
    // is missing or the view has another type.
    target.topContent = Utils.findRequiredViewAsType(source, R.id.top_content, "field 'topContent'", FrameLayout.class);
    target.myIdeaView = Utils.findRequiredViewAsType(source, R.id.setting_my_idea, "field 'myIdeaView'", SettingItemView.class);
    target.myDownloadView = Utils.findRequiredViewAsType(source, R.id.setting_my_download, "field 'myDownloadView'", SettingItemView.class);
    target.myStoreView = Utils.findRequiredViewAsType(source, R.id.setting_my_store, "field 'myStoreView'", SettingItemView.class);
    target.myAccountView = Utils.findRequiredViewAsType(source, R.id.setting_my_account, "field 'myAccountView'", SettingItemView.class);
    target.myBoughtView = Utils.findRequiredViewAsType(source, R.id.setting_my_bought, "field 'myBoughtView'", SettingItemView.class);
    target.playerWith4GView = Utils.findRequiredViewAsType(source, R.id.setting_play_with_4g, "field 'playerWith4GView'", SettingItemView.class);
    target.downloadWith4GView = Utils.findRequiredViewAsType(source, R.id.setting_download_with_4g, "field 'downloadWith4GView'", SettingItemView.class);
    target.cleanView = Utils.findRequiredViewAsType(source, R.id.settingclean_cache, "field 'cleanView'", SettingItemView.class);
    target.aboutView = Utils.findRequiredViewAsType(source, R.id.setting_about_us, "field 'aboutView'", SettingItemView.class);
    target.logoutView = Utils.findRequiredViewAsType(source, R.id.setting_logout, "field 'logoutView'", TextView.class);
  }

  @Override
  public void unbind() {
    MeFragment target = this.target;
    // Guards against a double unbind; target is cleared before the fields, so the binding holds no
    // fragment reference afterward.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topContent = null;
    target.myIdeaView = null;
    target.myDownloadView = null;
    target.myStoreView = null;
    target.myAccountView = null;
    target.myBoughtView = null;
    target.playerWith4GView = null;
    target.downloadWith4GView = null;
    target.cleanView = null;
    target.aboutView = null;
    target.logoutView = null;
  }
}
