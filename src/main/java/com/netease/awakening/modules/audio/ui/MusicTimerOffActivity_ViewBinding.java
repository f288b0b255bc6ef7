/*
 * Attaches MusicTimerOffActivity's radio group, custom radio button and complete-current switch by
 * view id when constructed; unbind clears those fields again.
 */
package com.netease.awakening.modules.audio.ui;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.awakening.R;

public class MusicTimerOffActivity_ViewBinding implements Unbinder {
  private MusicTimerOffActivity target;

  public MusicTimerOffActivity_ViewBinding(MusicTimerOffActivity target, View source) {
    this.target = target;

    // The required lookup throws if the id is missing from the layout or the view has another
    // type, so layout changes fail here instead of later.
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'mRadioGroup'", RadioGroup.class);
    target.mCustomRb = Utils.findRequiredViewAsType(source, R.id.timer_off_custom, "field 'mCustomRb'", RadioButton.class);
    target.mCompleteCurrentSwitch = Utils.findRequiredViewAsType(source, R.id.timer_off_complete_current_switch, "field 'mCompleteCurrentSwitch'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    MusicTimerOffActivity target = this.target;
    // Unbinding twice throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRadioGroup = null;
    target.mCustomRb = null;
    target.mCompleteCurrentSwitch = null;
  }
}
