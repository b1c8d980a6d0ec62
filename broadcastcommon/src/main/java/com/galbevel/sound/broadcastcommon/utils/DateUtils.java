/*
 * Formats and derives times in the JVM's default zone and accepts epoch stamps in either seconds
 * or milliseconds. Every stamp-taking method goes through toLocalDateTime, which picks the unit by
 * magnitude, so the results shift if the system zone changes.
 */
package com.galbevel.sound.broadcastcommon.utils;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Date;

/**
 * 时间工具(按系统时区)
 */
public class DateUtils {

    private DateUtils() {
    }

    /** 日期时间格式 */
    private static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

    /**
     * 小于该值的时间戳按秒处理, 否则按毫秒处理(10^11 秒已是公元5000年以后, 10^11 毫秒在1973年)
     */
    private static final long SECOND_STAMP_LIMIT = 100_000_000_000L;

    /**
     * 当前年份(yyyy), 按年分表的表名后缀
     */
    public static String getThisYearDate() {
        return String.valueOf(LocalDate.now().getYear());
    }

    /**
     * 当前年份(yyyy), 与 getThisYearDate 相同
     */
    public static String getThisYear() {
        return getThisYearDate();
    }

    /**
     * 时间戳所在日 00:00:00.000 的毫秒时间戳
     *
     * @param timeStamp 毫秒时间戳
     */
    public static Long getZeroTimeStamp(Long timeStamp) {
        // A null stamp throws NullPointerException on unboxing; seconds stamps are also accepted
        // here, because the conversion decides the unit.
        LocalDate date = toLocalDateTime(timeStamp).toLocalDate();
        return date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /**
     * 时间戳所在日 23:59:59.999 的毫秒时间戳
     *
     * @param timeStamp 毫秒时间戳
     */
    public static Long getMidNightTimeStamp(Long timeStamp) {
        LocalDate date = toLocalDateTime(timeStamp).toLocalDate();
        // Taking the next day's start minus one millisecond stays correct on days longer or
        // shorter than 24 hours, such as daylight-saving changes.
        return date.plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() - 1;
    }

    /**
     * 距今日24点的秒数
     */
    public static Long calcTimeDuration2MidNight() {
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime midNight = now.toLocalDate().plusDays(1).atStartOfDay();
        // Clamped to at least 1, so at 23:59:59.5 the truncated 0 seconds becomes 1 and the result
        // is never 0.
        return Math.max(1L, ChronoUnit.SECONDS.between(now, midNight));
    }

    /**
     * 时间戳转为 yyyy-MM-dd HH:mm:ss; 秒与毫秒时间戳均可; null 返回 null
     */
    public static String stampToDate(Long timeStamp) {
        return stampToDateByFormatter(timeStamp, YYYY_MM_DD_HH_MM_SS);
    }

    /**
     * 时间戳按格式转为字符串; 秒与毫秒时间戳均可; null 返回 null
     */
    public static String stampToDateByFormatter(Long timeStamp, String pattern) {
        if (timeStamp == null) {
            return null;
        }
        return toLocalDateTime(timeStamp).format(DateTimeFormatter.ofPattern(pattern));
    }

    /**
     * 日期转为 yyyy-MM-dd HH:mm:ss
     */
    public static String getStrDateTime(Date date) {
        if (date == null) {
            return null;
        }
        return LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern(YYYY_MM_DD_HH_MM_SS));
    }

    private static LocalDateTime toLocalDateTime(long timeStamp) {
        // Math.abs makes negative stamps from before 1970 follow the same seconds-or-milliseconds
        // rule.
        Instant instant = Math.abs(timeStamp) < SECOND_STAMP_LIMIT
                ? Instant.ofEpochSecond(timeStamp) : Instant.ofEpochMilli(timeStamp);
        return LocalDateTime.ofInstant(instant, ZoneId.systemDefault());
    }
}
