/*
 * Static helpers for epoch-millisecond arithmetic with java.util.Calendar and java.time, mostly
 * converting between UTC instants and the device's default time zone. The methods keep no state;
 * the only one that calls another is addLocalOffset, which uses getLocalOffset. Results that
 * depend on the default zone or the current clock change whenever either changes.
 */
package com.dravalix.scs.scstracksdk;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;


import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class TimeUtils {
    /**
     * INSTANCE and instance refer to the same object; the constructor is private and every method
     * is static, so the object carries no state.
     */
    public static final TimeUtils INSTANCE = new TimeUtils();
    public static final TimeUtils instance = INSTANCE;

    private TimeUtils() {
    }

    /**
     * Uses GMT, so the day can differ from the local day near midnight. Calendar field 1 is YEAR
     * and field 6 is DAY_OF_YEAR; their int product is widened to long.
     */
    public static long yearDayProduct(long millis) {
        Calendar ct = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        ct.setTimeInMillis(millis);
        return ct.get(1) * ct.get(6);
    }

    /**
     * Sets minute, second and millisecond to zero and HOUR_OF_DAY to hour on today's date in the
     * default zone; the lenient calendar rolls hour 24 over to midnight of the next day.
     */
    public static long startOfHourMillis(int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(13, 0);
        calendar.set(14, 0);
        calendar.set(12, 0);
        calendar.set(11, hour);
        return calendar.getTimeInMillis();
    }

    /**
     * Picks a start time between eventRecent and start_default. When start_default >= eventRecent,
     * the result is min(max(offset, eventRecent), start_default), except that offset 0 with
     * eventRecent 0 gives start_default; otherwise the result is eventRecent. With start_default
     * 500 and eventRecent 100: offset 300 gives 300, offset 700 gives 500, and offset 50 gives
     * 100.
     */
    public static long resolveStartTime(int days, long start_default, long eventRecent, long event_length, long event_deferred) {
        Calendar utc = Calendar.getInstance(TimeZone.getDefault());
        // Adds the zone offset to the current UTC millis, giving local wall-clock time expressed
        // as epoch millis.
        long nowLocal = utc.getTimeInMillis() + utc.getTimeZone().getOffset(utc.getTimeInMillis());
        long offset;
        if (event_deferred > 0L) {
            long millisPerSecond = 1000;
            // event_length is divided by 1000 and event_deferred is subtracted, so offset is in
            // seconds: now, minus that reference, minus (days + 1) times 86400, floored at 0.
            long referenceSeconds = event_length / millisPerSecond - event_deferred;
            offset = Math.max(nowLocal / millisPerSecond - referenceSeconds - (days + 1) * 1440 * 60L, 0L);
        } else {
            offset = 0L;
        }
        if (start_default >= eventRecent) {
            if (offset == 0L && eventRecent == 0L || offset >= eventRecent && offset >= start_default) {
                return start_default;
            }
            if (offset >= eventRecent) {
                return offset;
            }
        }
        return eventRecent;
    }

    /**
     * Returns the larger argument; when the two are equal, either one is the same number.
     */
    public static long maxTime(long eventRecent, long event_length) {
        return eventRecent > event_length ? eventRecent : event_length;
    }

    /**
     * Shifts a UTC instant to local wall-clock millis using the offset in force at that instant,
     * so daylight saving is included.
     */
    public static long addLocalOffset(long startTime) {
        return startTime + getLocalOffset(startTime);
    }

    public static long getLocalOffset(long startTime) {
        return TimeZone.getDefault().getOffset(startTime);
    }

    /**
     * Offset of the system default zone at the current moment, which can change across a
     * daylight-saving switch.
     */
    public static ZoneOffset getCurrentOffset() {
        OffsetDateTime offsetDateTimeNow = OffsetDateTime.now();
        ZoneOffset offset = offsetDateTimeNow.getOffset();
        return offset;
    }

    /**
     * Truncates to local midnight (fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and
     * MILLISECOND), then adds days through field 5, DAY_OF_MONTH. A negative days value moves
     * back, and month ends roll over.
     */
    public static long addDaysToStartOfDay(long startTime, int days) {
        Calendar cal = new GregorianCalendar(TimeZone.getDefault());
        cal.setTimeInMillis(startTime);
        cal.set(11, 0);
        cal.set(12, 0);
        cal.set(13, 0);
        cal.set(14, 0);
        cal.add(5, days);
        return cal.getTimeInMillis();
    }

    /**
     * For example, 13:45 gives 825; seconds are ignored, and the result ranges from 0 to 1439.
     */
    public static int minutesOfDay(LocalDateTime dateTime) {
        return (dateTime.getHour() * 60) + dateTime.getMinute();
    }
}
