/*
 * Static helpers that turn epoch milliseconds and "yyyy-MM-dd HH:mm:ss" strings into display text,
 * header dates and underscore date stamps, plus day comparisons. Every parse and format uses the
 * device's default time zone, except getHeaderDate, which uses GMT. Bad input is handled per
 * method: most return null, one also prints the stack trace, and isFutureDay lets the
 * number-parsing exception escape. The class also holds a shared static activity list and a
 * debug-log wrapper that LocationUtil calls.
 */
package com.telnono.demo.standard.master.util;

import android.app.Activity;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;

public class DateUtil {

    /**
     * Static, so it is shared by every caller in the process; in this class only addActivity adds
     * to it.
     */
    public static ArrayList<Activity> activities = new ArrayList<Activity>();

    /**
     * Builds "MMM d, yyyy" from the default-zone calendar with US short month names; the day is
     * not padded, so day 5 gives "5, " rather than "05, ".
     */
    public static String getFormattedDate(long millis) {

        Calendar newCalendar = Calendar.getInstance();
        newCalendar.setTimeInMillis(millis);

        String date = "";
        date += newCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US)
                + " ";
        date += newCalendar.get(Calendar.DAY_OF_MONTH) + ", ";

        date += newCalendar.get(Calendar.YEAR);

        return date;

    }

    /**
     * Produces the same "MMM d, yyyy" text as the millis overload; returns null when the text does
     * not start with the full timestamp pattern, and text after the seconds is ignored by parse.
     */
    public static String getFormattedDate(String dateString) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            return null;
        }

        Calendar newCalendar = Calendar.getInstance();
        newCalendar.setTime(date);

        String formattedDate = "";
        formattedDate += newCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US)
                + " ";
        formattedDate += newCalendar.get(Calendar.DAY_OF_MONTH) + ", ";

        formattedDate += newCalendar.get(Calendar.YEAR);

        return formattedDate;

    }

    /**
     * Hour is not padded but minutes are, so 9:05 gives "9:05" and 14:30 gives "14:30".
     */
    public static String getHourTimeFromMillis(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        String hour = "";
        hour += String.valueOf(cal.get(Calendar.HOUR_OF_DAY)) + ":";
        hour += String.format(Locale.US, "%02d", cal.get(Calendar.MINUTE));
        return hour;
    }

    /**
     * Treats millis as a duration, not a clock time: 125000 ms is 125 s, so 2 minutes and 5
     * seconds, giving "02:05". Leftover milliseconds are truncated, and minutes are not capped at
     * 60, so 3725000 ms gives "62:05".
     */
    public static String getMinutesSecondsTime(long millis) {
        int seconds = (int) (millis / 1000);
        int minutes = seconds / 60;
        seconds = seconds % 60;

        String time = "";

        if (minutes < 10)
            time += "0" + String.valueOf(minutes);
        else
            time += String.valueOf(minutes);

        time += ":";

        if (seconds < 10)
            time += "0" + String.valueOf(seconds);
        else
            time += String.valueOf(seconds);

        return time;
    }

    public static String getHoursFromDateString(String date) {
        SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat targetFormat = new SimpleDateFormat("HH:mm");
        String formatted = null;
        try {
            // Both formats use the default zone, so the hour and minute come out as written, e.g.
            // "14:30:00" becomes "14:30"; on failure the stack trace is printed and null is
            // returned.
            formatted = targetFormat.format(sourceFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formatted;
    }

    /**
     * Tries the full timestamp first; a date-only string fails that pattern and is retried as
     * midnight local time on that day. Returns null only when both patterns fail.
     */
    public static Long getMillisFromDateString(String date) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dateTime = null;
        try {
            dateTime = sdf.parse(date);
            Calendar newCalendar = Calendar.getInstance();
            newCalendar.setTime(dateTime);
            return newCalendar.getTimeInMillis();
        } catch (ParseException e) {
            try {
                SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date day = dayFormat.parse(date);
                Calendar newCalendar = Calendar.getInstance();
                newCalendar.setTime(day);
                return newCalendar.getTimeInMillis();
            } catch (ParseException ex) {
                return null;
            }
        }

    }

    /**
     * Renders an HTTP-style date in GMT with English day and month names and zero-padded day; the
     * pattern has no zone field, so " GMT" is appended as literal text.
     */
    public static String getHeaderDate(long millis) {
        String pattern = "EEE, dd MMM yyyy HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);

        TimeZone gmt = TimeZone.getTimeZone("GMT");
        sdf.setTimeZone(gmt);

        return sdf.format(new Date(millis)) + " GMT";
    }

    /**
     * Reformats a full timestamp to day_month_year with zero-padded day and month, dropping the
     * time; returns null if parsing fails.
     */
    public static String getRequestFormattedDate(String dateString) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            return null;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd_MM_yyyy");
        return dateFormat.format(date);


    }

    /**
     * Compares calendar days by their formatted text, each DateTime in its own zone, so one
     * instant seen in two zones can count as different days.
     */
    public static boolean isSameDay(DateTime time1, DateTime time2) {
        String s1 = time1.toString("dd.MM.yyyy", Locale.ENGLISH);
        String s2 = time2.toString("dd.MM.yyyy", Locale.ENGLISH);
        return (s1.equals(s2));
    }

    /**
     * The argument is epoch milliseconds as decimal text; Long.valueOf throws on null or
     * non-numeric text. Returns true only when that instant is strictly after now, so an equal
     * instant gives false.
     */
    public static boolean isFutureDay(String timestamp) {
        Calendar newCalendar = Calendar.getInstance();
        newCalendar.setTimeInMillis(Long.valueOf(timestamp));
        Date date = newCalendar.getTime();

        Date todayDate = new Date();

        return todayDate.before(date);

    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Writes at debug level; LocationUtil routes its connection messages through here.
     */
    public static void log(String TAG, String errorMessage) {
        Log.d(TAG, errorMessage);
    }
}
