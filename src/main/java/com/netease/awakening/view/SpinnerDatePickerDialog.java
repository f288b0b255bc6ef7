/*
 * Date picker dialog that shows year, month and day spinners instead of a calendar, with a title
 * that follows the picked date. On API 24 and up, the constructor uses reflection on the dialog's
 * DatePicker: if the picker's delegate isn't the spinner one, it swaps in a newly built spinner
 * delegate and re-initialises the picker. On older versions, the public spinner settings are
 * enough. onDateChanged then reformats the title each time the date changes.
 */
package com.netease.awakening.view;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.DatePicker;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * 垂直滚动的DatePickerDialog
 */
public class SpinnerDatePickerDialog extends DatePickerDialog {

    /**
     * context is kept for date formatting in onDateChanged. calendar is reused for every change
     * and only its year, month and day are set, so its time fields keep their value from
     * construction.
     */
    final Context context;
    DatePicker datePicker;
    private final Calendar calendar;

    @SuppressLint("NewApi")
    public SpinnerDatePickerDialog(Context context, int theme, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, theme, listener, year, monthOfYear, dayOfMonth);

        this.context = context;
        calendar = Calendar.getInstance();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // get the mDatePicker instance from dialog
                datePicker = (DatePicker) findField(android.app.DatePickerDialog.class, DatePicker.class, "mDatePicker").get(this);

                // The delegate field's type is a nested class that is not public, so it is looked
                // up by name; findField falls back to a search by type if the field name differs.
                Field mDelegate = findField(DatePicker.class, Class.forName("android.widget.DatePicker$DatePickerDelegate"), "mDelegate");
                Object delegate = mDelegate.get(datePicker);
                Class<?> spinnerDelegateClass = Class.forName("android.widget.DatePickerSpinnerDelegate");

                // Replaces the delegate only when the picker isn't already spinner-based; a picker
                // that already uses spinners is left as it is.
                if (delegate.getClass() != spinnerDelegateClass) {
                    Constructor<?> spinnerDelegateConstructor = spinnerDelegateClass
                            .getDeclaredConstructor(DatePicker.class, Context.class,
                                    AttributeSet.class, int.class, int.class);
                    spinnerDelegateConstructor.setAccessible(true);
                    mDelegate.set(datePicker, null); // throw out the current delegate
                    datePicker.removeAllViews(); // remove the existing views
                    // create an instance of the Spinner delegate that will register the views
                    Object spinnerDelegate = spinnerDelegateConstructor.newInstance(
                            datePicker, context, null, android.R.attr.datePickerStyle, 0);
                    mDelegate.set(datePicker, spinnerDelegate); // set the Spinner delegate

                    // The new delegate starts without a date or listener, so init restores the
                    // date passed to the constructor and registers this dialog for changes, which
                    // keeps onDateChanged and the title working.
                    datePicker.init(year, monthOfYear, dayOfMonth, this);
                    datePicker.setCalendarViewShown(false);
                    datePicker.setSpinnersShown(true);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            datePicker = getDatePicker();
            datePicker.setCalendarViewShown(false);
            datePicker.setSpinnersShown(true);
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        super.onDateChanged(view, year, month, day);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        String title = DateUtils.formatDateTime(context, calendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_ABBREV_WEEKDAY);
        this.setTitle(title);
    }

    /**
     * Tries the expected private name first. If that field is missing, it returns the first
     * declared field whose type matches exactly, or null if none does. Only fields declared on
     * objectClass itself are searched, not inherited ones.
     */
    private Field findField(Class objectClass, Class fieldClass, String expectedName) {
        try {
            Field field = objectClass.getDeclaredField(expectedName);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            // ignore
        }

        // search for it if it wasn't found under the expected ivar name
        for (Field searchField : objectClass.getDeclaredFields()) {
            if (searchField.getType() == fieldClass) {
                searchField.setAccessible(true);
                return searchField;
            }
        }
        return null;
    }

}
