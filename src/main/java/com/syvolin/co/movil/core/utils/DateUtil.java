/*
 * Converts dates between forms: a readable date from a UUID's embedded timestamp, epoch
 * milliseconds to text, Date to text, one text pattern to another, ISO 8601 text to Date or
 * DateTime with Joda-Time, Date to the server pattern, and adding minutes. Each method builds its
 * own formatter, so no formatter is shared between calls.
 */
package com.syvolin.co.movil.core.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.ISODateTimeFormat;

public final class DateUtil {

    public static final String DATE_TIME_SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    public static String getDateFromUUID(String d) {
        // UUID.timestamp throws UnsupportedOperationException unless the UUID is time-based
        // (version 1).
        UUID uu = UUID.fromString(d);
        // UUID timestamps count 100ns intervals since 1582-10-15
        Calendar start = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear() drops the current time from the calendar, so only the fields set next count.
        start.clear();
        // Calendar months start at 0, so 10 - 1 selects October.
        start.set(1582, 10 - 1, 15, 0, 0, 0);
        start.setTimeZone(TimeZone.getDefault());
        long time = start.getTime().getTime();
        // The timestamp counts 100-nanosecond units, so dividing by 10000 gives milliseconds; for
        // example 10,000,000 units give 1000 ms.
        long timestampMillis = uu.timestamp() / 10000;
        long milliseconds = time + timestampMillis;
        DateFormat jdf = DateFormat.getDateInstance(DateFormat.MEDIUM);
        return jdf.format(new Date(milliseconds));
    }

    /**
     * The output depends only on ticks, read as epoch milliseconds, and is formatted by sdf in the
     * device's default time zone.
     */
    public static String toStringDate(long ticks, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        Calendar start = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        start.clear();
        start.set(1970, 2 - 1, 1, 0, 0, 0);
        start.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
        start.setTimeInMillis(ticks);
        return sdf.format(start.getTime());
    }

    public static String getDate(Date date, String format) {
        Locale locale = new Locale("es", "VE");
        SimpleDateFormat simpleDate = new SimpleDateFormat(format, locale);
        return simpleDate.format(date);
    }

    /**
     * Both patterns use the default locale. If the text does not parse, the result is "0001-01-01"
     * whatever toFormat says.
     */
    public static String formatUI(String date, String fromFormat, String toFormat) {
        try {
            SimpleDateFormat to = new SimpleDateFormat(toFormat);
            SimpleDateFormat from = new SimpleDateFormat(fromFormat);
            return "" + to.format(from.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "0001-01-01";
    }

    public static String getDate(String date, String format) {
        // withZone changes the zone but not the instant, and SimpleDateFormat then formats that
        // instant in the default zone.
        DateTime dateTime = ISODateTimeFormat.dateTimeParser().parseDateTime(date).withZone(DateTimeZone.UTC);
        SimpleDateFormat simpleDate = new SimpleDateFormat(format);
        return simpleDate.format(dateTime.toDate());
    }

    public static Date getDate(String date) {
        // Joda-Time throws IllegalArgumentException for text that is not ISO 8601.
        DateTime dateTime = ISODateTimeFormat.dateTimeParser().parseDateTime(date).withZone(DateTimeZone.getDefault());
        return dateTime.toDate();
    }

    public static String getDateServer(Date date) {
        DateTime dateTime = new DateTime(date, DateTimeZone.getDefault());
        // The output is local time, with no offset and no milliseconds.
        return DateTimeFormat.forPattern(DATE_TIME_SERVER_FORMAT).print(dateTime);
    }

    public static DateTime plusDate(String date, int minutesToAdd) {
        // The result is in UTC, and a negative minutesToAdd moves the time back.
        DateTime dt = ISODateTimeFormat.dateTimeParser().parseDateTime(date).withZone(DateTimeZone.UTC);
        return dt.plusMinutes(minutesToAdd);
    }
}
