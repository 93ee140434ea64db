/*
 * Formats and parses dates and times with SimpleDateFormat, which uses the device's default time
 * zone and locale. The two week builders take the current time from TimeManager through
 * getNetUtcTime. Each returns fourteen day strings: the seven days before today, then today and
 * the six days after. findTodayIndex locates today in such a list. The other methods convert
 * between second counts, millisecond timestamps and date strings, and return an empty string when
 * a date cannot be parsed.
 */
package com.zenroza.livemodule.util;

import com.zenroza.basemodule.BaseApplication;
import com.zenroza.basemodule.util.Logger;
import com.zenroza.commonmodule.manager.TimeManager;
import com.zenroza.livemodule.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @Description APP中时间转换
 */
public class DateUtils {
    /**
     * 转换播放条时间格式
     *
     * @param duration 秒
     * @return 00:00:00
     */
    public static String formatDuration(long duration) {
        // Hours are not wrapped at 24. For example, 3725 seconds gives minute 62 and hour 1, then
        // second 5 and minute 2, so the result is 01:02:05.
        int second = (int) duration;
        int minute = second / 60;
        int hour = minute / 60;
        second = second % 60;
        minute = minute % 60;
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    // 将毫秒时间戳转为 HH:mm格式
    public static String formatHourMinute(long timestamp) {
        // DateFormat.format accepts a Number and treats it as epoch milliseconds, so the boxed
        // long is formatted in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(timestamp);
    }

    // 将毫秒时间戳转为 MM-dd HH:mm格式
    public static String formatMonthDayTime(long timestamp) {
        // Works like formatHourMinute with the month and day in front; no year is shown.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        return sdf.format(timestamp);
    }

    public static List<String> getWeekDateStringsCompact() {
        List<String> arrayList = new ArrayList<>();
        long netUtc = getNetUtcTime();
        // The compact yyyyMM-dd form is the one findTodayIndex and getWeekdayName parse, so their
        // results line up with this list.
        SimpleDateFormat formate = new SimpleDateFormat("yyyyMM-dd");
        arrayList.clear();
        // 近7天电视直播节目信息
        for (int i = 7; i >= 0; i--) {
            if (i != 0) {
                arrayList.add(formate.format(new Date(netUtc - 24 * 60 * 60 * 1000 * i)));
            }
        }
        // 后7天电视直播节目信息
        for (int i = 0; i < 7; i++) {
            arrayList.add(formate.format(new Date(netUtc + 24 * 60 * 60 * 1000 * i)));
        }
        return arrayList;
    }

    // 获取当前日期在数组中的索引
    public static int findTodayIndex(List<String> arrayList) {
        // The result stays 0 when today is absent, when the list is null or empty, or when today
        // is at index 0, so callers cannot tell these cases apart.
        int index = 0;
        Date netUtcTime = new Date(getNetUtcTime());
        Logger.d("DateUtils", "getNetUtc >> " + getNetUtcTime());
        // Only strings in yyyyMM-dd form can match. A list from getWeekDateStrings, which uses
        // yyyy-MM-dd, yields 0.
        SimpleDateFormat formate = new SimpleDateFormat("yyyyMM-dd");
        String today = formate.format(netUtcTime);
        Logger.d("DateUtils", "today >> " + today);
        if (today != null && arrayList != null && arrayList.size() > 0) {
            for (int i = 0; i < arrayList.size(); i++) {
                Logger.d("DateUtils", "arrayList >> " + arrayList.get(i));
                if (today.equals(arrayList.get(i))) {
                    index = i;
                    break;
                }
            }
        }
        Logger.d("DateUtils", "index >> " + index);
        return index;
    }

    /**
     * The week lists and findTodayIndex take the current time from TimeManager through this method
     * rather than from the device clock.
     */
    private static long getNetUtcTime() {
        return TimeManager.getInstance().getUtcTime();
    }

    public static ArrayList<String> getWeekDateStrings() {
        ArrayList<String> arrayList = new ArrayList<>();
        long netUtc = getNetUtcTime();
        // Same 14-day layout as getWeekDateStringsCompact, with today at index 7, but in the
        // yyyy-MM-dd form that dateToMillis parses.
        SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd");
        arrayList.clear();
        // 近7天电视直播节目信息
        for (int i = 7; i >= 0; i--) {
            if (i != 0) {
                arrayList.add(formate.format(new Date(netUtc - 24 * 60 * 60 * 1000 * i)));
            }
        }
        // 后7天电视直播节目信息
        for (int i = 0; i < 7; i++) {
            arrayList.add(formate.format(new Date(netUtc + 24 * 60 * 60 * 1000 * i)));
        }
        return arrayList;
    }

    /**
     * 日期转星期
     *
     * @param datetime yyyyMM-dd 格式的日期
     */
    public static String getWeekdayName(String datetime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMM-dd"); // 此处修改日期格式
        // Indexed by Calendar.DAY_OF_WEEK minus 1. Sunday is 1, so it maps to sun at 0, and
        // Saturday is 7, so it maps to sat at 6.
        String[] weekDays = {BaseApplication.getInstance().getResources().getString(R.string.sun),
                BaseApplication.getInstance().getResources().getString(R.string.mon),
                BaseApplication.getInstance().getResources().getString(R.string.tues),
                BaseApplication.getInstance().getResources().getString(R.string.wed),
                BaseApplication.getInstance().getResources().getString(R.string.thur),
                BaseApplication.getInstance().getResources().getString(R.string.fri),
                BaseApplication.getInstance().getResources().getString(R.string.sat)};
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(format.parse(datetime));
        } catch (ParseException e) {
            // On a parse failure, cal keeps the device's current time from Calendar.getInstance,
            // so today's weekday is returned instead of an error.
            e.printStackTrace();
        }
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return weekDays[w];
    }

    public static String dateToMillis(String date) {
        Logger.i("DateUtils", "getMillisecond:" + date);
        String timeStamp;
        // Parses to local midnight of that day in the default time zone. The milliseconds are
        // returned as a decimal string, or an empty string on a ParseException.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d = sdf.parse(date);
            timeStamp = d.getTime() + "";
            Logger.i("DateUtils", "getMillisecond=>" + timeStamp);
            return timeStamp;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String compactDateToMillis(String date) {
        Logger.i("DateUtils", "getMillisecond:" + date);
        String timeStamp;
        // Same as dateToMillis but for the compact yyyyMM-dd form produced by
        // getWeekDateStringsCompact.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM-dd");
        try {
            Date d = sdf.parse(date);
            timeStamp = d.getTime() + "";
            Logger.i("DateUtils", "getMillisecond=>" + timeStamp);
            return timeStamp;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String millisToDateTime(String MillisToDate) {
        SimpleDateFormat formate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A non-numeric string makes the Long constructor throw NumberFormatException, which is
        // not caught here.
        Long times = new Long(MillisToDate);
        String d = formate.format(new Date(times));
        return d;
    }
}
