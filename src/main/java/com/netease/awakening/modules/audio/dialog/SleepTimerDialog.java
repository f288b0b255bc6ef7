/*
 * Lets the user pick an hour and a minute on two wheels in a bottom sheet and reports the choice
 * when the sheet closes. The dialog registers itself as the sheet's dismiss listener, so closing
 * the sheet is what delivers a choice. Every dismissal, including a cancel, calls
 * TimeListener.onTimeSet with the wheels' current items.
 */
package com.netease.awakening.modules.audio.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.awakening.R;
import com.netease.vopen.utils.display.DensityUtils;
import com.netease.vopen.view.wheel.adapter.NumericWheelAdapter;
import com.netease.vopen.view.wheel.widget.WheelView;

/**
 * 音频定时弹窗
 */

public class SleepTimerDialog implements DialogInterface.OnDismissListener{

    private BottomSheetDialog dialog;

    private WheelView hourWheel;
    private WheelView minuteWheel;
    private TimeListener listener;

    public SleepTimerDialog(Context context) {
        dialog = new BottomSheetDialog(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_time_picker, null);
        hourWheel = (WheelView) dialogView.findViewById(R.id.hour_wheel);
        minuteWheel = (WheelView) dialogView.findViewById(R.id.minute_wheel);
        // The hour wheel is given the range 0 to 24 and the minute wheel 0 to 60; both use the
        // same item layout.
        NumericWheelAdapter hourAdapter = new NumericWheelAdapter(context, 0, 24);
        hourAdapter.setItemResource(R.layout.item_time_picker);
        hourWheel.setViewAdapter(hourAdapter);
        NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(context, 0, 60);
        minuteAdapter.setItemResource(R.layout.item_time_picker);
        minuteWheel.setViewAdapter(minuteAdapter);
        dialogView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(context, 126)));
        dialog.setContentView(dialogView);
        dialog.setOnDismissListener(this);
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (listener != null) {
            // Passes each wheel's current item as the hour and the minute; with no listener set,
            // the choice is dropped.
            listener.onTimeSet(hourWheel.getCurrentItem(), minuteWheel.getCurrentItem());
        }
    }

    public void setListener(TimeListener listener) {
        this.listener = listener;
    }

    public interface TimeListener{
        void onTimeSet(int hour,int minute);
    }
}
