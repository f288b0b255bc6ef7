/*
 * Lets the user pick when music playback should stop: one of several preset minute counts, a
 * custom hour and minute length from a dialog, or off, plus a switch for finishing the current
 * audio first. initData loads the saved timer from MusicPlayerManager and checks the matching
 * radio button. Radio changes and dialog results only update timerMillis and set timerChanged.
 * Nothing is committed until finish, which either stores the timer and schedules a wake-up alarm
 * for TimerOffReceiver, or cancels the timer. The complete-current switch, by contrast, writes to
 * MusicPlayerManager at once.
 */
package com.netease.awakening.modules.audio.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.support.v7.widget.SwitchCompat;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.netease.awakeing.base.ui.BaseActivity;
import com.netease.awakeing.music.MusicPlayerManager;
import com.netease.awakening.R;
import com.netease.awakening.app.App;
import com.netease.awakening.modules.audio.dialog.SleepTimerDialog;
import com.netease.awakening.modules.audio.receiver.TimerOffReceiver;
import com.netease.vopen.utils.ToastUtil;
import com.netease.vopen.text.TextSizeSpans;

/**
 * 定时关闭设置页
 */
public class MusicTimerOffActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.radio_group)
    protected RadioGroup mRadioGroup;

    @BindView(R.id.timer_off_custom)
    protected RadioButton mCustomRb;

    @BindView(R.id.timer_off_complete_current_switch)
    protected SwitchCompat mCompleteCurrentSwitch;

    private SleepTimerDialog customTimeDialog;

    /**
     * Negative values are markers: -1 means off, and -2 means custom is checked but no time has
     * been set yet; a positive value is the delay in milliseconds. If the custom dialog is left
     * without a time, -2 stays and finish treats it like off.
     */
    private int timerMillis; // 定时的时间，单位毫秒

    /**
     * Set by any radio change or dialog result. finish writes to MusicPlayerManager only when this
     * is true, so opening and closing the page without touching anything leaves the existing timer
     * and alarm alone.
     */
    private boolean timerChanged = false;

    public static void start(Context context) {
        Intent intent = new Intent(context, MusicTimerOffActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_timer_off;
    }

    @Override
    protected void initData() {
        setTitle("");
        timerMillis = MusicPlayerManager.getInstance().getSleepTimer();
        // Runs before the radio listener is registered, so restoring the saved option does not set
        // timerChanged.
        checkOption(timerMillis);
        mRadioGroup.setOnCheckedChangeListener(this);
        // A checked-change callback fires only when the selection changes, so this click listener
        // is what reopens the dialog when custom is already checked.
        mCustomRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        // 播完当前音频开关
        mCompleteCurrentSwitch.setChecked(MusicPlayerManager.getInstance().isCompleteCurrent());
        mCompleteCurrentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MusicPlayerManager.getInstance().setCompleteCurrent(isChecked);
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Converts the checked option to milliseconds, e.g. the 10 option gives 10 * 60 * 1000 =
        // 600000.
        switch (checkedId) {
            case R.id.timer_off_off:
                timerMillis = -1;
                break;
            case R.id.timer_off_10:
                timerMillis = 10 * 60 * 1000;
                break;
            case R.id.timer_off_20:
                timerMillis = 20 * 60 * 1000;
                break;
            case R.id.timer_off_30:
                timerMillis = 30 * 60 * 1000;
                break;
            case R.id.timer_off_60:
                timerMillis = 60 * 60 * 1000;
                break;
            case R.id.timer_off_90:
                timerMillis = 90 * 60 * 1000;
                break;
            case R.id.timer_off_custom:
                // Holds the custom choice as pending until the dialog's onTimeSet supplies a real
                // length.
                timerMillis = -2;
                refresh();
                break;
            default:
                break;
        }
        timerChanged = true;
    }

    private void checkOption(int option) {
        int id;
        // Both negative markers, off and custom-pending, show as off when the page reopens.
        if (option < 0) {
            id = R.id.timer_off_off;
        } else {
            switch (option) {
                case 10 * 60 * 1000:
                    id = R.id.timer_off_10;
                    break;
                case 20 * 60 * 1000:
                    id = R.id.timer_off_20;
                    break;
                case 30 * 60 * 1000:
                    id = R.id.timer_off_30;
                    break;
                case 60 * 60 * 1000:
                    id = R.id.timer_off_60;
                    break;
                case 90 * 60 * 1000:
                    id = R.id.timer_off_90;
                    break;
                default:
                    // Any positive value that is not a preset, e.g. 45 minutes = 2700000 ms,
                    // selects custom and shows its length in the label.
                    id = R.id.timer_off_custom;
                    updateCustomLabel(option);
                    break;
            }
        }
        mRadioGroup.check(id);
    }

    private void updateCustomLabel(int timeMillis) {
        // Integer division drops seconds. Example: 7500000 ms gives 125 minutes, which becomes
        // hour 2 and remainder 5, so the label reads "2小时5分钟". Exactly 120 minutes shows only
        // "2小时", and under one minute leaves the time text empty.
        int minutes = timeMillis / 1000 / 60;
        int hour = minutes / 60;
        String time = "";
        if (hour > 0) {
            time = hour + "小时";
            minutes = minutes % 60;
        }
        if (minutes > 0) {
            time += minutes + "分钟";
        }
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        // The label is the custom option's text, four spaces, then the time drawn at size 12.
        spannable.append(getString(R.string.music_timer_off_diy)).append("    ").append(TextSizeSpans.buildSizedText(time, 12));
        mCustomRb.setText(spannable);
    }

    private void refresh() {
        // The dialog and its listener are built once and reused on later opens.
        if (customTimeDialog == null) {
            customTimeDialog = new SleepTimerDialog(this);
            customTimeDialog.setListener(new SleepTimerDialog.TimeListener() {
                @Override
                public void onTimeSet(int hour, int minute) {
                    timerChanged = true;
                    // Example: hour 1, minute 30 gives (60 + 30) * 60 * 1000 = 5400000 ms. A zero
                    // length shows a toast and falls back to off. Checking the off button also
                    // runs onCheckedChanged, which sets -1 again.
                    int timeMillis = (hour * 60 + minute) * 60 * 1000;
                    if (timeMillis == 0) {
                        ToastUtil.showShortToast(MusicTimerOffActivity.this, "选择的时间过短");
                        timerMillis = -1;
                        mRadioGroup.check(R.id.timer_off_off);
                    } else {
                        timerMillis = timeMillis;
                        updateCustomLabel(timeMillis);
                    }
                }
            });
        }
        customTimeDialog.show();
    }

    @Override
    public void finish() {
        // The timer is written after super.finish, so it is committed however the page is closed,
        // as long as finish is used.
        super.finish();
        if (timerChanged) {
            // 设置了定时
            if (timerMillis > 0) {
                MusicPlayerManager.getInstance().setSleepTimer(timerMillis);
                scheduleAlarm(timerMillis);
            } else {
                MusicPlayerManager.getInstance().cancelSleepTimer();
            }
        }
    }

    /**
     * triggerAt is a delay from now, not an absolute time. It is added to elapsedRealtime, so
     * changes to the wall clock do not move the alarm. Any earlier alarm made with the same intent
     * and request code 1 is cancelled first, so only one stop alarm is pending.
     */
    private void scheduleAlarm(long triggerAt) {
        Intent intent = new Intent(App.appContext, TimerOffReceiver.class);
        intent.setAction("ACTION_MUSIC_TIMER_OFF");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(App.appContext, 1, intent, 0);
        AlarmManager alarmManager = (AlarmManager) App.appContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        // From API 19 on, set may be delivered late, so setExact is used there to fire on time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //API19以上
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + triggerAt, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + triggerAt, pendingIntent);
        }
    }
}
