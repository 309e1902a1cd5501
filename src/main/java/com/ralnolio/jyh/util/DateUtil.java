package com.ralnolio.jyh.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and countdown formatting. Times are epoch milliseconds; the patterns use the default time
 * zone.
 */
public class DateUtil {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm";

    public static String format(long millis, DateFormat dateFormat) {
        return dateFormat.format(new Date(millis));
    }

    public static String format(long millis, String pattern) {
        return format(millis, new SimpleDateFormat(pattern, Locale.getDefault()));
    }

    public static String formatDate(long millis, DateFormat dateFormat) {
        return format(millis, dateFormat);
    }

    public static String formatDate(long millis, String pattern) {
        return format(millis, pattern);
    }

    public static String formatTime(long millis, DateFormat dateFormat) {
        return format(millis, dateFormat);
    }

    public static String formatTime(long millis, String pattern) {
        return format(millis, pattern);
    }

    /**
     * Remaining time as "d天HH:mm:ss", or "HH:mm:ss" under a day. Negative values count as zero.
     * For example 90061000 gives "1天01:01:01".
     */
    public static String formatTime(long millis) {
        long seconds = Math.max(0, millis / 1000);
        long days = seconds / 86400;
        String clock = clock(seconds % 86400);
        return days > 0 ? days + "天" + clock : clock;
    }

    /**
     * Remaining time as "HH:mm:ss" with the hours not wrapped at a day, so 90061000 gives
     * "25:01:01". Negative values count as zero.
     */
    public static String formatCountdown(long millis) {
        return clock(Math.max(0, millis / 1000));
    }

    /**
     * A duration in seconds as "X小时Y分钟", or "Y分钟" under an hour; under a minute gives "1分钟".
     */
    public static String formatDuration(int seconds) {
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        if (hours <= 0 && minutes <= 0) {
            return "1分钟";
        }
        if (hours > 0) {
            return hours + "小时" + minutes + "分钟";
        }
        return minutes + "分钟";
    }

    private static String clock(long seconds) {
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
    }
}
