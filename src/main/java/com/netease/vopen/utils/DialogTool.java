/*
 * Builds the app's small dialogs. Alert and resource-id variants all go through showConfirmDialog,
 * which sends the positive button to onConfirm and the negative button and cancelling to onCancel.
 * showBottomPopup builds its two-entry sheet in code, with no layout, and showPopupList hands
 * items and listener to ChoosePopupWindow.
 */
package com.netease.vopen.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.vopen.res.R;
import com.netease.vopen.view.popup.ChoosePopupWindow;
import com.netease.vopen.view.popup.PopItem;

import java.util.List;

/**
 * Alert, confirm and bottom dialogs, and the choice popup. The context must be an Activity.
 */
public class DialogTool {

    /**
     * Each call gets the dialog itself, so a handler can check or dismiss it.
     */
    public interface DialogListener {
        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);
    }

    public static void showPopupList(Context context, List<? extends PopItem> items,
                                     ChoosePopupWindow.OnItemChooseListener listener) {
        new ChoosePopupWindow.Builder(context).setItems(items).setAnimationStyle(R.style.pop_win_anim_style)
                .build().setOnItemChooseListener(listener).show();
    }

    /** One button; it and back both leave the dialog to the listener. */
    public static void showAlertDialog(Context context, String title, String msg, String ok,
                                         final DialogListener listener) {
        // Passing null for the cancel label leaves a single button, while cancelling still reaches
        // onCancel.
        showConfirmDialog(context, title, msg, ok, null, listener);
    }

    /** ok calls onConfirm, cancel (and back) onCancel. A null cancel label shows no cancel button. */
    public static void showConfirmDialog(Context context, String title, String msg, String ok, String cancel,
                                           final DialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onConfirm((Dialog) dialog);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // This fires only when the dialog is cancelled, for example by the back
                        // key. A button that dismisses it does not fire it, so each action reports
                        // once.
                        listener.onCancel((Dialog) dialog);
                    }
                });
        if (cancel != null) {
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onCancel((Dialog) dialog);
                }
            });
        }
        builder.show();
    }

    public static void showConfirmDialogByResId(Context context, int title, int msg, int ok, int cancel,
                                                  DialogListener listener) {
        // Every id is resolved to a string, so this dialog always shows a cancel button, and each
        // id must be a valid string resource.
        showConfirmDialog(context, context.getString(title), context.getString(msg),
                context.getString(ok), context.getString(cancel), listener);
    }

    /**
     * A sheet at the bottom of the screen with a delete entry and a cancel entry. It dismisses
     * itself before telling the listener which one was tapped.
     */
    public static void showBottomPopup(Context context, View parent, final DialogListener listener) {
        // No cancel listener is set here, so backing out closes the sheet without telling the
        // listener.
        final Dialog dialog = new Dialog(context);
        // requestWindowFeature must come before setContentView, or the window throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(bottomEntry(context, R.string.vopen_popup_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onConfirm(dialog);
            }
        }));
        content.addView(bottomEntry(context, R.string.vopen_popup_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onCancel(dialog);
            }
        }));
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        // Anchors the sheet to the bottom, full width, as tall as its two entries.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private static TextView bottomEntry(Context context, int text, View.OnClickListener onClick) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        // 16dp turned into pixels: at density 2.0 this is 32 px of padding on every side.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setOnClickListener(onClick);
        return view;
    }
}
