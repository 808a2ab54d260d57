/*
 * Compares two epoch-millisecond times by calendar day.
 */
package com.tordefen.screenrecorder.screen.recorder.utils;

import java.util.Calendar;

public final class TimeUtils {
    private TimeUtils() {
    }

    /** Whether both times fall on the same calendar day of the device's time zone. */
    public static boolean isSameDay(long time1, long time2) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(time1);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(time2);
        // Both year and day of year must match. Two times exactly one year apart share DAY_OF_YEAR
        // but differ in YEAR, so they count as different days.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
