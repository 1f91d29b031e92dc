/*
 * Builds time ranges that end at the current moment and reach back by a named period, and turns
 * picker dates into epoch milliseconds. getStartAndEndTime clones one Calendar for both ends,
 * moves the start back, and wraps the pair in a DateModel. DateModel keeps the two Calendars and
 * reads them on each call, either as text through a new US-locale SimpleDateFormat or as single
 * Calendar fields for date and time pickers.
 */
package com.zendavel.mobile.qrmplus.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Time ranges of the log and notification periods. A range ends now and starts one period
 * earlier; date-times are "yyyy-MM-dd HH:mm:ss", dates "y-M-d" as the date pickers show them.
 */
public class DateUtils {

    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * M and d print without zero padding, so single-digit months and days get one digit; when
     * parsing, one or two digits are both accepted.
     */
    private static final String DATE_FORMAT = "yyyy-M-d";

    /**
     * Shorthand for the oneDay range, returned as {start, end} in the date-time pattern.
     */
    public static String[] getStartAndEndTimeForOneDay() {
        DateModel dateModel = getStartAndEndTime("oneDay");
        return new String[]{dateModel.getStartDateTime(), dateModel.getEndDateTime()};
    }

    /**
     * @param period oneDay, oneWeek, oneMonth, sixMonth or oneYear
     */
    public static DateModel getStartAndEndTime(String period) {
        Calendar end = Calendar.getInstance();
        // The start is a clone of the single end instance, so both ends come from the same instant
        // to the millisecond; a second getInstance call could differ by a few milliseconds.
        Calendar start = (Calendar) end.clone();
        switch (period) {
            case "oneDay":
                // Adding to DAY_OF_MONTH carries across month and year borders, so the first day
                // of a month minus one gives the last day of the month before.
                start.add(Calendar.DAY_OF_MONTH, -1);
                break;
            case "oneWeek":
                start.add(Calendar.DAY_OF_MONTH, -7);
                break;
            case "oneMonth":
                // When the target month is shorter, Calendar clamps the day: the 31st moved back
                // into a 30-day month becomes the 30th.
                start.add(Calendar.MONTH, -1);
                break;
            case "sixMonth":
                start.add(Calendar.MONTH, -6);
                break;
            case "oneYear":
                start.add(Calendar.YEAR, -1);
                break;
            // A null period never gets here: a switch on a null String throws NullPointerException
            // first.
            default:
                throw new IllegalArgumentException("Unknown period: " + period);
        }
        return new DateModel(start, end);
    }

    /**
     * @param date "y-M-d", as the date pickers' subtitles show it
     * @return the start of that day in milliseconds
     */
    public static long covertDateToLong(String date) {
        try {
            // The result is midnight in the default time zone. SimpleDateFormat is lenient by
            // default, so an out-of-range month or day rolls over instead of failing. Text that
            // does not fit the pattern raises ParseException, which is rethrown unchecked.
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * @param month 1 for January
     */
    public static long covertDateToLong(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the hour, minute, second and millisecond; without it, set would keep the
        // current time of day and the result would not be the start of the day.
        calendar.clear();
        // Calendar counts months from 0, so month 1 becomes 0.
        calendar.set(year, month - 1, day);
        return calendar.getTimeInMillis();
    }

    /**
     * Holds the two Calendars of one range. Its month getters are 0-based like Calendar.MONTH, and
     * its hour getters use the 24-hour field.
     */
    public static class DateModel {

        private final Calendar start;
        private final Calendar end;

        DateModel(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
        }

        /**
         * The date-only form uses the unpadded pattern, so its text can go back through
         * covertDateToLong(String).
         */
        public String getEndDate() {
            return format(end, DATE_FORMAT);
        }

        public String getStartDateTime() {
            return format(start, DATE_TIME_FORMAT);
        }

        public String getEndDateTime() {
            return format(end, DATE_TIME_FORMAT);
        }

        public int getStartYear() {
            return start.get(Calendar.YEAR);
        }

        /**
         * @return 0 for January, as DatePicker takes it
         */
        public int getStartMonth() {
            return start.get(Calendar.MONTH);
        }

        public int getStartDay() {
            return start.get(Calendar.DAY_OF_MONTH);
        }

        public int getStartHour() {
            return start.get(Calendar.HOUR_OF_DAY);
        }

        public int getStartMinute() {
            return start.get(Calendar.MINUTE);
        }

        public int getEndYear() {
            return end.get(Calendar.YEAR);
        }

        public int getEndMonth() {
            return end.get(Calendar.MONTH);
        }

        public int getEndDay() {
            return end.get(Calendar.DAY_OF_MONTH);
        }

        public int getEndHour() {
            return end.get(Calendar.HOUR_OF_DAY);
        }

        public int getEndMinute() {
            return end.get(Calendar.MINUTE);
        }

        /**
         * Each call makes a new formatter because SimpleDateFormat keeps mutable state and is not
         * thread-safe.
         */
        private static String format(Calendar calendar, String pattern) {
            return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
        }
    }
}
