/*
 * Builds an AlertDialog from the app's own dialog layout instead of the platform's stock buttons.
 * Builder setters record title, message, button texts, listeners and cancelability in a
 * DialogParams. create() inflates layout_dialog, hides each part whose value is null and wires the
 * close, positive and negative views to the Builder itself. onClick dispatches on view id and
 * relies on the dialog field that create() sets, so clicks only act after create() or show(). The
 * positive and negative buttons never dismiss the dialog themselves; their listeners must do so if
 * needed.
 */
package com.netease.awakeing.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.widget.Space;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.netease.awakeing.AppResources;

public class CommonDialog {

    /**
     * Plain holder for builder settings; a null text hides its view, and cancelable defaults to
     * true.
     */
    private static class DialogParams {
        public Context context;
        public CharSequence title;
        public CharSequence message;
        public CharSequence positiveText;
        public CharSequence negativeText;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        public boolean cancelable = true;
    }

    public static class Builder implements View.OnClickListener {

        /**
         * Set by create() and used by onClick both to dismiss and as the DialogInterface passed to
         * listeners.
         */
        private AlertDialog dialog;
        private DialogParams params = new DialogParams();

        public Builder(Context context) {
            params.context = context;
        }

        /**
         * The resource overloads resolve text immediately with the builder's context and delegate
         * to the CharSequence setters.
         */
        public Builder setTitle(int res) {
            return setTitle(params.context.getString(res));
        }

        public Builder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        public Builder setMessage(int res) {
            return setMessage(params.context.getString(res));
        }

        public Builder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        public Builder setPositiveButton(int res, DialogInterface.OnClickListener listener) {
            return setPositiveButton(params.context.getString(res), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            params.positiveText = text;
            params.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int res, DialogInterface.OnClickListener listener) {
            return setNegativeButton(params.context.getString(res), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            params.negativeText = text;
            params.negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        /**
         * Each call inflates a fresh view and replaces the dialog field, so button clicks act on
         * the most recently created dialog.
         */
        public AlertDialog create() {
            View root = LayoutInflater.from(params.context).inflate(
                    AppResources.LayoutRes.layout_dialog, null);
            TextView titleTv = (TextView) root.findViewById(
                    AppResources.IdRes.title_tv);
            TextView messageTv = (TextView) root.findViewById(
                    AppResources.IdRes.message_tv);
            Space space = (Space) root.findViewById(
                    AppResources.IdRes.margin_space);
            View closeBtn = root.findViewById(
                    AppResources.IdRes.close_btn);
            TextView positiveBtn = (TextView) root.findViewById(
                    AppResources.IdRes.positive_btn);
            TextView negativeBtn = (TextView) root.findViewById(
                    AppResources.IdRes.negative_btn);

            // space visibility
            if (params.title == null || params.message == null) {
                // The gap appears only when both title and message are set; a title-only dialog
                // hides it.
                space.setVisibility(View.GONE);
            }

            // title visibility
            if (params.title == null) {
                titleTv.setVisibility(View.GONE);
            } else {
                titleTv.setText(params.title);
            }

            // message visibility
            if (params.message == null) {
                messageTv.setVisibility(View.GONE);
            } else {
                messageTv.setText(params.message);
            }

            // positive button
            if (params.positiveText == null) {
                positiveBtn.setVisibility(View.GONE);
            } else {
                positiveBtn.setText(params.positiveText);
            }

            // negative button
            if (params.negativeText == null) {
                negativeBtn.setVisibility(View.GONE);
            } else {
                negativeBtn.setText(params.negativeText);
            }

            /** close button **/
            if (params.cancelable) {
                // The close button and back-key cancelling both follow params.cancelable, so a
                // non-cancelable dialog can only be closed from a listener.
                closeBtn.setVisibility(View.VISIBLE);
            } else {
                closeBtn.setVisibility(View.GONE);
            }

            // Listeners are attached even to hidden buttons; onClick tells them apart by id.
            closeBtn.setOnClickListener(this);
            positiveBtn.setOnClickListener(this);
            negativeBtn.setOnClickListener(this);

            dialog = new AlertDialog.Builder(params.context)
                    .setView(root)
                    .create();
            dialog.setCancelable(params.cancelable);
            return dialog;
        }

        /**
         * Same as create() followed by show(), returning the shown dialog.
         */
        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }

        /**
         * The close view only dismisses; it calls neither button listener.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == AppResources.IdRes.close_btn) { // close
                dialog.dismiss();
            } else if (v.getId() == AppResources.IdRes.positive_btn) { // positive
                // With no listener set, tapping the button does nothing and the dialog stays open.
                if (params.positiveListener != null)
                    params.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            } else if (v.getId() == AppResources.IdRes.negative_btn) { // negative
                if (params.negativeListener != null)
                    params.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
        }
    }

}
