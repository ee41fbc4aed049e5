/*
 * Computes today's boundaries and the current month from the JVM's default clock and time zone;
 * callers can use the two Dates as an inclusive range covering today.
 */
package com.fenlavik.devicemanagement.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具：当天的开始与结束时间、当前月份
 */
public class DateUtils {

    /**
     * 当天 00:00:00
     */
    public static Date getStartTime() {
        return today(0, 0, 0, 0);
    }

    /**
     * 当天 23:59:59
     */
    public static Date getnowEndTime() {
        // Millisecond 999 makes this the last instant of the day, so the range from getStartTime
        // to here covers all of today.
        return today(23, 59, 59, 999);
    }

    /**
     * 当前月份，yyyyMM
     */
    public static String getnowMonth() {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads; that class is not thread-safe.
        return new SimpleDateFormat("yyyyMM").format(new Date());
    }

    /**
     * Starts from the current instant and overwrites only the time fields, so the date stays
     * today's; each call returns a new Date.
     */
    private static Date today(int hour, int minute, int second, int millisecond) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, millisecond);
        return calendar.getTime();
    }
}
