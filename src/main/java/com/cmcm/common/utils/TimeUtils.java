/*
 * Static helpers that format, parse and compare times with SimpleDateFormat, DateUtils and
 * Calendar in the default locale and time zone. Parsing uses the "yyyy-MM-dd HH:mm:ss" and
 * "yyyy-MM-dd" patterns. millisUntil builds on parseDateTime, and daysUntil builds on
 * getTodayDate. Each call creates its own formatter, so no formatter state is shared between
 * calls.
 */
package com.cmcm.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Time utilities.
 */
public class TimeUtils {

    private static final String TIME_12H_PATTERN = "hh:mm";
    private static final String TIME_24H_PATTERN = "kk:mm";
    public static final long ONE_HOUR_MILLIS = 3600000L;
    public static final long ONE_DAY_MILLIS = 3600000L * 24;

    /**
     * Returns the hours between two time values.
     *
     * @param time1 First time.
     * @param time2 Second time.
     * @return The hours between the two timestamps.
     */
    public static float hoursBetween(long time1, long time2) {
        // The result is negative when time2 is before time1; for example, a difference of
        // 5,400,000 ms gives 1.5.
        long timeDiff = time2 - time1;

        return timeDiff / (float) ONE_HOUR_MILLIS;
    }

    public static String getCurrentTime(Context mContext) {
        long currentTime = System.currentTimeMillis();
        // FORMAT_SHOW_DATE alone renders only the date of the current moment, in the style
        // DateUtils chooses for the context's locale.
        int flags = DateUtils.FORMAT_SHOW_DATE;
        return DateUtils.formatDateTime(mContext, currentTime, flags);
    }

    public static String getCurrentDate(Context mContext) {
        long currentTime = System.currentTimeMillis();
        // FORMAT_SHOW_WEEKDAY renders the current weekday.
        int flags = DateUtils.FORMAT_SHOW_WEEKDAY;
        return DateUtils.formatDateTime(mContext, currentTime, flags);
    }

    public static boolean is24HourFormat(Context context) {
        return android.text.format.DateFormat.is24HourFormat(context);
    }

    public static String formatCalendar(Calendar calendar) {
        if (calendar == null) {
            return "";
        } else {
            // SS is the millisecond field with at least two digits, so 5 ms prints "05" and 123 ms
            // prints "123"; a null calendar gives "".
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SS").format(calendar.getTimeInMillis());
        }
    }

    public static boolean isToday(long timeMillis) {
        Calendar cal = Calendar.getInstance();
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTimeInMillis(timeMillis);

        // Compares year, month and day of month in the default time zone, with both calendars read
        // at call time.
        return selectedDate.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
                && selectedDate.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
                && selectedDate.get(Calendar.DATE) == cal.get(Calendar.DATE);
    }

    public static String formatDuration(String duration) {
        if (TextUtils.isEmpty(duration)) {
            return "";
        }

        // duration is in milliseconds; Long.parseLong throws NumberFormatException on non-numeric
        // text.
        long durationL = Long.parseLong(duration);

        long day = durationL / 1000 / 60 / 60 / 24;
        String dayString = day + "";
        long hour = durationL / 1000 / 60 / 60 % 24;
        String hourString = hour + "";
        long minute = durationL / 1000 / 60 % 60;
        String minuteString = minute + "";
        long second = durationL / 1000 % 60;
        String secondString = second + "";

        // Returns whole days plus one with the 天 suffix. For example, 90,000,000 ms is day 1 and
        // gives "2天", while anything below 86,400,000 ms, including 0 or a negative value, gives
        // "1天".
        if (day > 0) {
            dayString = day + 1 + "天";
        } else {
            dayString = 1 + "天";
        }

        return dayString;
    }

    public static Date parseDateTime(String text) {
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The ParsePosition overload returns null instead of throwing when the text does not match
        // the pattern.
        Date date = simpleDateformat.parse(text, new ParsePosition(0));
        return date;
    }

    public static String getTimeString(Context mContext, boolean isForShow) {
        // true selects kk (hours 1 to 24) and false selects hh (hours 1 to 12). The replace turns
        // kk's midnight "24:30" into "00:30" and has no effect on hh output.
        String strTimeFormat = isForShow ? TIME_24H_PATTERN : TIME_12H_PATTERN;
        SimpleDateFormat dateFormat = new SimpleDateFormat(strTimeFormat);
        String strShowTime = dateFormat.format(new Date());
        return strShowTime.replace("24:", "00:");

    }

    /**
     * 格式化时间戳，返回时间字符串，比如12:00
     *
     * @param timestamp
     * @return
     */
    public static String formatTime(long timestamp) {
        // Uses kk without the replace done in getTimeString, so a timestamp at 00:05 local time
        // formats as "24:05".
        String format = TIME_24H_PATTERN;
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        String strShowTime = dateFormat.format(new Date(timestamp));
        return strShowTime;
    }

    /**
     * 返回some day和today之间的天数差
     *
     * @param date
     * @return
     */
    public static String daysUntil(String date) {
        String days = "";
        try {
            String today = getTodayDate();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date someDate = format.parse(date);
            Date todayDate = format.parse(today);

            // Both dates parse to local midnight, and rounding absorbs 23- or 25-hour days around
            // daylight-saving changes, so 23/24 rounds to 1. A past date or a parse failure leaves
            // the result as "".
            long betweenDays = Math.round((someDate.getTime() - todayDate.getTime()) / (double) ONE_DAY_MILLIS);
            if (betweenDays >= 0) {
                days = betweenDays + "";
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return days;
    }

    public static String getAmPm(Context context) {
        String ampmValue = "";
        // The "a" pattern gives the locale's AM/PM marker for the current time.
        SimpleDateFormat df = new SimpleDateFormat("a");
        ampmValue = df.format(new Date());
        return ampmValue;
    }

    public static boolean isSameDay(final Calendar c1, final Calendar c2) {
        // Era, year and day of year must all match; a null argument gives false.
        return (c1 != null && c2 != null && c1.get(Calendar.ERA) == c2.get(Calendar.ERA)
                && c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2
                .get(Calendar.DAY_OF_YEAR));
    }

    public static boolean isSameDate(final Date d1, final Date d2) {
        if (d1 == null || d2 == null) {
            return false;
        }

        Calendar c1 = Calendar.getInstance();
        c1.setTime(d1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(d2);
        return isSameDay(c1, c2);
    }

    /**
     * 返回今天的日期信息
     *
     * @return
     */
    public static String getTodayDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = simpleDateFormat.format(new Date());

        return date;
    }

    /**
     * 函数用于计算某个时间距离现在的毫秒数
     *
     * @param time 格式为yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static long millisUntil(String time) {
        // Positive for times in the future and negative for past ones, with the text read in the
        // default time zone.
        Date date = parseDateTime(time);

        return date.getTime() - System.currentTimeMillis();
    }
}
