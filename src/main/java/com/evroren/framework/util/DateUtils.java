/*
 * Static date helpers that build a new Calendar and SimpleDateFormat on each call. They give
 * today, tomorrow and the day after as yyyy-MM-dd strings in the default time zone, the local
 * midnight of a timestamp, and a Chinese relative-time label. Because each call makes its own
 * formatter, no formatter state is shared between callers.
 */
package com.evroren.framework.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {

    /**
     * 获取当前日期
     */
    public static String getToday() {

        Date date = new Date();//取时间
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        Date today = calendar.getTime();

        return new SimpleDateFormat("yyyy-MM-dd").format(today);

    }

    /**
     * 获取明天日期
     */
    public static String getTomorrow() {
        Date date = new Date();//取时间
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        // add rolls over month and year ends: 31 January plus one day becomes 1 February.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        Date tomorrow = calendar.getTime();

        return new SimpleDateFormat("yyyy-MM-dd").format(tomorrow);
    }

    /**
     * 获取后天日期
     */
    public static String getDayAfterTomorrow() {
        Date date = new Date();//取时间
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, 2);
        Date dayAfterTomorrow = calendar.getTime();

        return new SimpleDateFormat("yyyy-MM-dd").format(dayAfterTomorrow);
    }

    public static long toDayStartMillis(long timestamps) {
        Date date = new Date(timestamps);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Formatting to a day string and parsing it back drops the time of day, leaving local
        // midnight of that date. The method returns -1 only if parsing fails.
        String todaystr = format.format(date);
        try {
            Date todayDate = format.parse(todaystr);
            return todayDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static String formatRelativeTime(Date date) {
        // A positive value means the date is in the past and a negative one means the future; each
        // branch picks the "ago" or "later" suffix from this sign.
        long time = new Date().getTime() - date.getTime();
        // Months count as 31 days and years as 12 such months, that is 372 days. The leading 24L
        // makes the year constant of 32,140,800,000 ms a long instead of an overflowing int.
        long absTime = Math.abs(time);


        // a year
        if (absTime > 24L * 31 * 60 * 60 * 1000 * 12) {
            if (time > 0) {
                return absTime / (24L * 31 * 60 * 60 * 1000 * 12) + "年前";
            } else {
                return absTime / (24L * 31 * 60 * 60 * 1000 * 12) + "年后";
            }
        }
        // a month
        else if (absTime > 24 * 31 * 60 * 60 * 1000L) {
            // Here the trailing L is enough: 24*31*60*60 is 2,678,400 as an int, and only the last
            // multiply, giving 2,678,400,000, goes past int range. For example, 40 days gives 1
            // month.
            if (time > 0) {
                return absTime / (24 * 31 * 60 * 60 * 1000L) + "月前";
            } else {
                return absTime / (24 * 31 * 60 * 60 * 1000L) + "月后";
            }
        }
        // a day
        else if (absTime > 24 * 60 * 60 * 1000) {
            if (time > 0) {
                return absTime / (24 * 60 * 60 * 1000L) + "天前";
            } else {
                return absTime / (24 * 60 * 60 * 1000L) + "天后";
            }
        }
        // an hour
        else if (absTime > 60 * 60 * 1000) {
            // Thresholds are strict and division truncates. For example, 90 minutes is 5,400,000
            // ms, which is above 3,600,000, so the label is 1 hour.
            if (time > 0) {
                return absTime / (60 * 60 * 1000L) + "小时前";
            } else {
                return absTime / (60 * 60 * 1000L) + "小时后";
            }
        }
        // a minute
        else if (absTime > 60 * 1000) {
            if (time > 0) {
                return absTime / (60 * 1000L) + "分钟前";
            } else {
                return absTime / (60 * 1000L) + "分钟后";
            }
        }
        // very little time
        else {
            // Within one minute either way, including exactly 60 seconds, the calendar date is
            // shown instead of a relative label.
            return new SimpleDateFormat("yyyy年MM月dd日").format(date);

        }
    }
}
