/*
 * Date-text helpers built on SimpleDateFormat. getDateFormat recognises a millisecond timestamp or
 * one of the strict known patterns and reformats it. The add-based methods parse with the caller's
 * pattern and shift a Calendar field. Every call builds its own formatter, so no formatter is
 * shared between threads.
 */
package com.velleto.nwmlearning.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化与计算
 */
public class DateUtils {

    /**
     * 能识别的日期写法，长的在前（一种写法必须读完整个字符串才算识别）
     */
    private static final String[] KNOWN_PATTERNS = {
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd HH:mm",
            "yyyy-MM-dd",
            "yyyy年MM月dd日 HH:mm:ss",
            "yyyy年MM月dd日 HH:mm",
            "yyyy年MM月dd日",
            "yyyy/MM/dd HH:mm:ss",
            "yyyy/MM/dd"
    };

    /**
     * 当前时间按 pattern 格式化
     */
    public static String getNowDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * 把日期文字转成 pattern 格式。能识别 KNOWN_PATTERNS 中的写法和毫秒时间戳；
     * 空文字返回 ""，无法识别时原样返回。
     */
    public static String getDateFormat(String date, String pattern) {
        if (date == null || date.trim().length() == 0) {
            return "";
        }
        // The trimmed text is parsed, but unrecognised input is returned as given, untrimmed.
        Date parsed = parse(date.trim());
        if (parsed == null) {
            return date;
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(parsed);
    }

    /**
     * date（pattern 格式）加三年，无法解析时返回 null
     */
    public static String addThreeYear(String date, String pattern) {
        // Calendar clamps the day to the target month's length when the shifted month is shorter.
        return add(date, pattern, Calendar.YEAR, 3);
    }

    /**
     * date（pattern 格式）前一天或后一天，时分秒不变
     *
     * @param flag 0 前一天，1 后一天
     */
    public static String addOrMinusOneDay(String date, String pattern, int flag) {
        // Any flag other than 0 moves one day forward. An unparsable date comes back unchanged
        // rather than null.
        String result = add(date, pattern, Calendar.DAY_OF_MONTH, flag == 0 ? -1 : 1);
        return result == null ? date : result;
    }

    private static String add(String date, String pattern, int field, int amount) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // This formatter is lenient and stops at the first unmatched character, so trailing text
        // is ignored and out-of-range fields roll over.
        Date parsed = format.parse(date, new ParsePosition(0));
        if (parsed == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parsed);
        calendar.add(field, amount);
        // Formatting back with the same pattern keeps only the fields that pattern contains.
        return format.format(calendar.getTime());
    }

    private static Date parse(String date) {
        boolean digits = true;
        for (int i = 0; i < date.length(); i++) {
            if (!Character.isDigit(date.charAt(i))) {
                digits = false;
                break;
            }
        }
        // 服务器直接返回的毫秒时间戳
        if (digits && date.length() > 8) {
            return new Date(Long.parseLong(date));
        }
        for (String known : KNOWN_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(known, Locale.getDefault());
            // Strict parsing rejects out-of-range values such as month 13 instead of rolling them
            // over.
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date parsed = format.parse(date, position);
            // Requiring the whole string to be consumed rejects text whose start matches a pattern
            // but which has characters left over.
            if (parsed != null && position.getIndex() == date.length()) {
                return parsed;
            }
        }
        return null;
    }
}
