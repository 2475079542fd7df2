/*
 * Formats and parses "yyyy-MM-dd HH:mm:ss" with a new SimpleDateFormat on each call, because that
 * class is not thread-safe. Durations are split out of a second count, and daysBetween compares
 * days after clearing the time of day.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Times as text: dates as "yyyy-MM-dd HH:mm:ss", durations as "HH:mm:ss". */
public class TimeFormatter {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** Now, as "yyyy-MM-dd HH:mm:ss" in the default time zone. */
    public static String currentTime() {
        return new SimpleDateFormat(PATTERN, Locale.US).format(new Date());
    }

    public static String getCurrentTime() {
        return currentTime();
    }

    /** When the running connection began, as stored under "connect_begin". */
    public static String getConnectBeginTime() {
        return PrefsUtil.getString("connect_begin");
    }

    /** A number of seconds as "HH:mm:ss"; hours do not wrap at 24 (90000 gives "25:00:00"). */
    public static String format(int seconds) {
        // Example: 3725 seconds gives 3725/3600 = 1 hour, 125/60 = 2 minutes and 5 seconds, so
        // "01:02:05".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    public static String formatSeconds(int seconds) {
        return format(seconds);
    }

    /** Reads "yyyy-MM-dd HH:mm:ss" in the default time zone. */
    public static Date parseDate(String text) {
        try {
            return new SimpleDateFormat(PATTERN, Locale.US).parse(text);
        } catch (ParseException e) {
            // The ParseException becomes unchecked, so callers need no try, but bad text still
            // throws.
            throw new IllegalArgumentException(e);
        }
    }

    /** Calendar days from start's date to end's date (today to tomorrow is 1), whatever the hours. */
    public static int daysBetween(Date start, Date end) {
        // Rounding absorbs days of 23 or 25 hours at daylight-saving changes: 23 hours gives 0.96,
        // which rounds to 1.
        return (int) Math.round((startOfDay(end) - startOfDay(start)) / 86_400_000d);
    }

    private static long startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Example: 23:59 on one day and 00:01 on the next each clear to their own midnight, 24
        // hours apart, so daysBetween gives 1.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
