/*
 * Wraps one Calendar that every chained step mutates in place, so two chains on the same helper
 * affect each other. withDate or the constructor picks the start, and steps such as
 * setToStartOfDay, addDay and addMonth adjust it. toDate reads the result as a Date. Fields are
 * resolved in the default time zone and locale that Calendar.getInstance picks.
 */
package com.dough.util;

import java.util.Calendar;
import java.util.Date;

/** A mutable date builder over a calendar in the default time zone; each step returns this. */
public class DateHelper {

    private final Calendar calendar = Calendar.getInstance();

    /** Starts at the current time. */
    public DateHelper() {
    }

    /** Starts at the given date. */
    public static DateHelper withDate(Date date) {
        DateHelper helper = new DateHelper();
        helper.calendar.setTime(date);
        return helper;
    }

    /** Moves to midnight of the same day. */
    public DateHelper setToStartOfDay() {
        // HOUR_OF_DAY is the 24-hour field, so 0 is midnight whatever the AM/PM state.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return this;
    }

    /** Moves by calendar days, keeping the time of day across daylight-saving changes. */
    public DateHelper addDay(int days) {
        // Days roll over month and year ends: Jan 31 plus 1 is Feb 1, and a negative count moves
        // back.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return this;
    }

    /** Moves by calendar months; a day past the target month's end becomes its last day. */
    public DateHelper addMonth(int months) {
        // For example, Jan 31 plus 1 gives Feb 28, or Feb 29 in a leap year; a negative count
        // moves back.
        calendar.add(Calendar.MONTH, months);
        return this;
    }

    public Date toDate() {
        // Calendar.getTime returns a new Date, so later steps don't change a Date already
        // returned.
        return calendar.getTime();
    }
}
