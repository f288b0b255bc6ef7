/*
 * Finds the required edit and counter views of SendIdeaActivity in the given source view and
 * assigns them to its fields; unbind nulls them, and a second unbind throws because the target
 * reference is cleared on the first call.
 */
package com.netease.awakening.modules.idea.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.awakening.R;

public class SendIdeaActivity_ViewBinding implements Unbinder {
    private SendIdeaActivity target;

    public SendIdeaActivity_ViewBinding(SendIdeaActivity target, View source) {
        this.target = target;

        target.editView = Utils.findRequiredViewAsType(source, R.id.edit_view, "field 'editView'", EditText.class);
        target.countView = Utils.findRequiredViewAsType(source, R.id.count_view, "field 'countView'", TextView.class);
    }

    @Override
    public void unbind() {
        SendIdeaActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editView = null;
        target.countView = null;
    }
}
