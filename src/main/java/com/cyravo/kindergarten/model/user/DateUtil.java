package com.cyravo.kindergarten.model.user;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats epoch milliseconds, given as decimal text, for display and requests.
 */
public class DateUtil {

    private static String format(String pattern, String millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(millis)));
    }

    /** "yyyy-M-d", the same form the leave date picker builds (e.g. 2016-1-5). */
    public static String getDate(String millis) {
        return format("yyyy-M-d", millis);
    }

    /** "yyyy-MM-dd", also the AlbumList date parameter. */
    public static String getDateY(String millis) {
        return format("yyyy-MM-dd", millis);
    }

    /** Time of day, "HH:mm". */
    public static String getDateT(String millis) {
        return format("HH:mm", millis);
    }

    /** "yyyyMMdd", the birthday form the baby screens accept. */
    public static String getDateYl(String millis) {
        return format("yyyyMMdd", millis);
    }

    /** "MM-dd HH:mm", shown before " 上传". */
    public static String getDateMh(String millis) {
        return format("MM-dd HH:mm", millis);
    }
}
