/*
 * Checks DateUtils.getStartAndEndTime for five named periods against a Calendar computed from the
 * parsed end, and checks the picker parts it returns. It also checks the one-day pair and the
 * covertDateToLong overloads, which take a 1-based month.
 */
package com.zendavel.mobile.qrmplus.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The log and notification filters query the periods DateUtils works out. */
public class DateUtilsTest {

    private static Calendar parse(String dateTime) throws Exception {
        Calendar calendar = Calendar.getInstance();
        // The strings are parsed in the default time zone, the same one Calendar.getInstance uses
        // here.
        calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(dateTime));
        return calendar;
    }

    @Test
    public void eachPeriodEndsNowAndStartsOnePeriodEarlier() throws Exception {
        String[] periods = {"oneDay", "oneWeek", "oneMonth", "sixMonth", "oneYear"};
        // This array runs parallel to periods; for example index 1, "oneWeek", steps DAY_OF_MONTH
        // by -7.
        int[][] steps = {{Calendar.DAY_OF_MONTH, -1}, {Calendar.DAY_OF_MONTH, -7}, {Calendar.MONTH, -1},
                {Calendar.MONTH, -6}, {Calendar.YEAR, -1}};
        for (int i = 0; i < periods.length; i++) {
            // The time is truncated to whole seconds because the format has none smaller. The 1000
            // ms delta allows the clock to tick over during the call.
            long before = System.currentTimeMillis() / 1000 * 1000;
            DateUtils.DateModel model = DateUtils.getStartAndEndTime(periods[i]);
            Calendar end = parse(model.getEndDateTime());
            assertEquals(periods[i], before, end.getTimeInMillis(), 1000);
            Calendar expectedStart = (Calendar) end.clone();
            // The expected start is derived from the parsed end, not from now, so the start
            // comparison can be exact.
            expectedStart.add(steps[i][0], steps[i][1]);
            assertEquals(periods[i], expectedStart.getTimeInMillis(), parse(model.getStartDateTime()).getTimeInMillis());
            // The pickers take the parts with 0-based months.
            assertEquals(end.get(Calendar.MONTH), model.getEndMonth());
            assertEquals(expectedStart.get(Calendar.YEAR), model.getStartYear());
            assertEquals(expectedStart.get(Calendar.DAY_OF_MONTH), model.getStartDay());
            assertEquals(expectedStart.get(Calendar.HOUR_OF_DAY), model.getStartHour());
        }
        String[] oneDay = DateUtils.getStartAndEndTimeForOneDay();
        // A one-hour tolerance admits a day that is 23 or 25 hours long across a daylight-saving
        // change.
        assertEquals(24L * 3600 * 1000, parse(oneDay[1]).getTimeInMillis() - parse(oneDay[0]).getTimeInMillis(), 3600 * 1000);
        // A period name outside the five must throw IllegalArgumentException.
        try {
            DateUtils.getStartAndEndTime("custom");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void pickerDatesCompareAsTheStartOfTheirDay() {
        assertEquals(DateUtils.covertDateToLong(2019, 1, 5), DateUtils.covertDateToLong("2019-1-5"));
        // 31 December 2019 plus 24 hours is midnight on 1 January 2020, so the string form also
        // carries the year over.
        assertEquals(DateUtils.covertDateToLong(2019, 12, 31) + 24L * 3600 * 1000, DateUtils.covertDateToLong("2020-1-1"));
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(DateUtils.covertDateToLong(2019, 3, 10));
        // The month argument 3 gives MARCH, so the int overload takes 1-based months.
        assertEquals(Calendar.MARCH, day.get(Calendar.MONTH));
        assertEquals(0, day.get(Calendar.HOUR_OF_DAY));
    }
}
