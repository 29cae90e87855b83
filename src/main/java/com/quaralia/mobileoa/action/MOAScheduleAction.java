package com.quaralia.mobileoa.action;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.taicang.FrmDB.FrmDBOpenHelper;

import java.util.Calendar;
import java.util.Date;

/**
 * Helpers of the schedule screen. Times are shown as "yyyy年MM月dd日 HH:mm" and sent as
 * "yyyy-MM-dd HH:mm".
 */
public class MOAScheduleAction {
    private static final String DISPLAY = "yyyy年MM月dd日 HH:mm";
    private static final String SERVER = "yyyy-MM-dd HH:mm";

    /** The user's Mobile from the contacts, "" when unknown. */
    public static String getMobileByUserGuid(String userGuid) {
        Cursor c = FrmDBOpenHelper.getInstance().getReadableDatabase()
                .rawQuery("select Mobile from MOA_User where UserGuid = ?", new String[]{userGuid});
        String mobile = c.moveToNext() && c.getString(0) != null ? c.getString(0) : "";
        c.close();
        return mobile;
    }

    /** A mobile number (11 digits starting with 1) is kept; anything else gives "". */
    public static String formatMobile(String mobile) {
        String trimmed = mobile == null ? "" : mobile.trim();
        return trimmed.matches("1[3-9]\\d{9}") ? trimmed : "";
    }

    /** A date picker, then a time picker; the chosen time is written into each view. */
    public static void chooseDateAndTime(final Context context, final View[] views, Date date) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                calendar.set(year, month, day);
                new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, minute);
                        for (View v : views) {
                            ((TextView) v).setText(DateUtil.convertDate(calendar.getTime(), DISPLAY));
                        }
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /** "2026年12月17日 09:30" gives "2026-12-17 09:30". */
    public static String formatDateTime(String displayTime) {
        return DateUtil.convertDate(DateUtil.convertString2Date(displayTime, DISPLAY), SERVER);
    }

    /** Positive when first is later than second, 0 when equal, negative when earlier. */
    public static int formatDateTime(String first, String second) {
        return DateUtil.convertString2Date(first, SERVER).compareTo(DateUtil.convertString2Date(second, SERVER));
    }
}
