/*
 * Finds the activity's input field and counter view inside the given root view and stores them in
 * its fields; `unbind` clears them.
 */
package com.netease.awakening.modules.me.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.awakening.R;

public class MeInfoEditActivity_ViewBinding implements Unbinder {
    private MeInfoEditActivity target;

    public MeInfoEditActivity_ViewBinding(MeInfoEditActivity target, View source) {
        this.target = target;

        // A missing id or a view of the wrong class throws, and the quoted field name goes into
        // the error message.
        target.editContent = Utils.findRequiredViewAsType(source, R.id.edit_content, "field 'editContent'", EditText.class);
        target.editCount = Utils.findRequiredViewAsType(source, R.id.count_view, "field 'editCount'", TextView.class);
    }

    @Override
    public void unbind() {
        MeInfoEditActivity target = this.target;
        // Works only once: a second call throws because the target was already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editContent = null;
        target.editCount = null;
    }
}
