/*
 * Turns feedback timestamps into display labels. format(List) hands each item to
 * format(FeedbackItem), which stores today's day of year and year in two static fields and
 * compares them with the item's createTime. It writes formatTime as the today or yesterday label
 * plus HH:mm, or as a full yyyy-MM-dd HH:mm string for any other day. getDatetime and getTime do
 * the pattern formatting and return null if formatting throws.
 */
package com.jalnelix.android.feedback.util;

import com.jalnelix.android.feedback.thor.model.FeedbackItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Feedback 工具
 */
public class FeedbackUtils {

    /**
     * 获取格式 --> yyyy-MM-dd HH:mm 的时间
     */
    public static String getDatetime(long datetime) {
        String PATTERN = "yyyy-MM-dd HH:mm";
        try {
            // A new formatter per call uses the default locale and time zone and is local to this
            // call.
            SimpleDateFormat format = new SimpleDateFormat(PATTERN);
            // DateFormat.format(Object) accepts the autoboxed Long as epoch milliseconds.
            return format.format(datetime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when formatting threw; format(FeedbackItem) then stores null, and the
        // adapter hides the time row for it.
        return null;
    }


    /**
     * 获取格式 --> HH:mm 的时间
     */
    public static String getTime(long datetime) {
        String PATTERN = "HH:mm";
        try {
            SimpleDateFormat format = new SimpleDateFormat(PATTERN);
            return format.format(datetime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * format the datetime
     */
    public static void format(List<FeedbackItem> items) {
        // Null or empty lists are ignored; a null element inside the list is skipped by
        // format(FeedbackItem).
        if (items == null || items.size() == 0) {
            return;
        }
        for (FeedbackItem item : items) {
            format(item);
        }
    }


    /**
     * format the datetime
     */
    public static void format(FeedbackItem item) {
        if (item == null) {
            return;
        }
        // Zero or negative timestamps count as unset, and formatTime keeps whatever value it
        // already had.
        if (item.createTime <= 0) {
            return;
        }
        // Today's day and year are recomputed on every call, so labels follow the current day.
        {
            Date date = new Date();
            Calendar now = Calendar.getInstance();
            now.setTime(date);
            dayInYear = now.get(Calendar.DAY_OF_YEAR);
            year = now.get(Calendar.YEAR);
        }
        Date date = new Date(item.createTime);
        Calendar target = Calendar.getInstance();
        target.setTime(date);
        int dayOfYear = target.get(Calendar.DAY_OF_YEAR);
        // This local year shadows the static field, which is why the comparisons below name
        // FeedbackUtils.year explicitly.
        int year = target.get(Calendar.YEAR);
        // Yesterday is detected within the same year and across the year boundary.
        if (FeedbackUtils.year == year) {
            // Example: today is day 100. An item on day 100 gets the today label, one on day 99
            // the yesterday label, and day 98 or day 101 gets the full format.
            if (FeedbackUtils.dayInYear == dayOfYear) {
                //今天
                item.formatTime = String.format("%s %s", "今天", getTime(item.createTime));
            } else if (dayOfYear - FeedbackUtils.dayInYear == -1) {
                //昨天
                item.formatTime = String.format("%s %s", "昨天", getTime(item.createTime));
            } else {
                item.formatTime = getDatetime(item.createTime);
            }
        } else if (year == FeedbackUtils.year - 1 && FeedbackUtils.dayInYear == 1
                && dayOfYear == target.getActualMaximum(Calendar.DAY_OF_YEAR)) {
            //昨天
            item.formatTime = String.format("%s %s", "昨天", getTime(item.createTime));
        } else {
            // Reached for older or later years, and for last year unless today is day 1 and the
            // item sits on that year's last day (365, or 366 in a leap year, via
            // getActualMaximum).
            item.formatTime = getDatetime(item.createTime);
        }
    }

    /**
     * Shared static state, overwritten at the start of each format(FeedbackItem) call and read
     * only later in that same call.
     */
    private static int dayInYear;
    private static int year;
}
