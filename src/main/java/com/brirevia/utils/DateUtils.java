package com.brirevia.utils;

import com.brirevia.app.AppConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formats of the training service and the time texts of the screens.
 */
public class DateUtils {

    /**
     * This is a 24-hour clock with no zone, so text is read and written in the device's default
     * time zone.
     */
    private static final String FULL_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String getFullFormatedDate(Date date) {
        // SimpleDateFormat is not thread-safe, so a new one is made per call.
        return new SimpleDateFormat(FULL_DATE_FORMAT, Locale.US).format(date);
    }

    public static Date getFullFormatedDate(String date) throws ParseException {
        // Throws ParseException when the text does not match the format.
        return new SimpleDateFormat(FULL_DATE_FORMAT, Locale.US).parse(date);
    }

    /**
     * Milliseconds as "HH:MM:SS", e.g. 65000 gives "00:01:05".
     */
    public static String fullStringFromTime(long milliseconds) {
        // Milliseconds are truncated: 65999 also gives "00:01:05".
        long seconds = milliseconds / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", getHours(seconds), getMinutes(seconds, true), getSeconds(seconds));
    }

    public static long getHours(long seconds) {
        // Hours do not wrap at a day: 90000 s gives 25.
        return seconds / AppConstants.SECOND_IN_HOUR;
    }

    /**
     * The whole minutes, or with withinHour only those past the hour: 4000 s gives 66 or 6.
     */
    public static long getMinutes(long seconds, boolean withinHour) {
        long minutes = seconds / 60;
        return withinHour ? minutes % 60 : minutes;
    }

    public static long getSeconds(long seconds) {
        return seconds % 60;
    }
}
