/*
 * Null-tolerant checks for strings, collections and maps, plus small text helpers: placeholder
 * formatting, joining, decimal division, clamped substrings, version comparison and literal
 * splitting. Most methods handle null input themselves, usually by returning null or the input
 * unchanged, so callers can pass raw values. format makes a single pass over the template and uses
 * up one {} per argument.
 */
package com.galbevel.sound.broadcastcommon.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collection;
import java.util.Map;

/**
 * 字符串与空值判断工具
 */
public class StringUtils {

    private StringUtils() {
    }

    /** 占位符 */
    private static final String PLACEHOLDER = "{}";

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isNotNull(Object object) {
        return !isNull(object);
    }

    /** 字符串为null或"" */
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /** 集合为null或无元素 */
    public static boolean isEmpty(Collection<?> coll) {
        return coll == null || coll.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> coll) {
        return !isEmpty(coll);
    }

    /** Map为null或无元素 */
    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    /**
     * 按顺序以参数替换模板中的 {} 占位符, 例: format("a{}b{}", 1, 2) 得 "a1b2";
     * 多余的参数忽略, 多余的占位符保留
     */
    public static String format(String template, Object... params) {
        // With no arguments the template comes back untouched, so a literal {} stays. A null or
        // empty template is returned as given.
        if (isEmpty(template) || params == null || params.length == 0) {
            return template;
        }
        // The capacity assumes about 16 characters per argument. It only saves resizing and has no
        // effect on the result.
        StringBuilder builder = new StringBuilder(template.length() + 16 * params.length);
        int from = 0;
        for (Object param : params) {
            // The search starts after the previous match, so an argument whose text contains {} is
            // never substituted again. Trace for format("a{}b{}", 1, 2): index 1, append "a1",
            // from 3; index 4, append "b2", from 6; the tail is empty, giving "a1b2".
            int index = template.indexOf(PLACEHOLDER, from);
            if (index < 0) {
                // Leftover arguments are dropped once no placeholder remains.
                break;
            }
            builder.append(template, from, index).append(param);
            from = index + PLACEHOLDER.length();
        }
        // Copies the rest of the template, including any unfilled {}.
        builder.append(template, from, template.length());
        return builder.toString();
    }

    /**
     * 以分隔符连接集合元素(null 元素记为 ""), 集合为null时返回null
     */
    public static String join(Collection<?> collection, String separator) {
        if (collection == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (Object item : collection) {
            // A null separator joins the items with nothing between them. An empty collection
            // gives "".
            if (!first && separator != null) {
                builder.append(separator);
            }
            if (item != null) {
                builder.append(item);
            }
            first = false;
        }
        return builder.toString();
    }

    /**
     * 数字字符串相除, 结果保留两位小数(去掉末尾的0); 任一为空或非数字、除数为0时返回null
     */
    public static String division(String dividend, String divisor) {
        if (isEmpty(dividend) || isEmpty(divisor)) {
            return null;
        }
        try {
            // trim lets padded input such as " 4 " parse. BigDecimal keeps the division exact
            // until the single rounding step.
            BigDecimal divisorValue = new BigDecimal(divisor.trim());
            // signum treats every zero form as zero, including "0.00", which has a different scale
            // from BigDecimal.ZERO.
            if (divisorValue.signum() == 0) {
                return null;
            }
            // Example: "10" / "4" is 2.50 at scale 2 and is stripped to "2.5". "100" / "1" is
            // 100.00, which stripTrailingZeros turns into 1E+2, and toPlainString prints it as
            // "100".
            return new BigDecimal(dividend.trim()).divide(divisorValue, 2, RoundingMode.HALF_UP)
                    .stripTrailingZeros().toPlainString();
        } catch (NumberFormatException exception) {
            return null;
        }
    }

    /**
     * 截取 [start, end) 的子串, 下标越界时按字符串长度截断; str为null时返回null
     */
    public static String substring(String str, int start, int end) {
        if (str == null) {
            return null;
        }
        // end is clamped first and start second, and "" is returned when start passes end, so
        // String.substring is never called with invalid bounds. e.g. ("abc", -2, 10) gives "abc",
        // and ("abc", 5, 9) and ("abc", 0, -1) both give "".
        if (end > str.length()) {
            end = str.length();
        }
        if (start < 0) {
            start = 0;
        }
        if (start > end) {
            return "";
        }
        return str.substring(start, end);
    }

    /**
     * 版本号按"."分段比较, 数字段按数值(1.10.0 高于 1.2.0, 1.2.06 等于 1.2.6), 缺的段按0; 返回值同compareTo
     */
    public static int compareVersion(String version, String other) {
        // The dot is escaped because split takes a regular expression. Both arguments must be
        // non-null, or a NullPointerException is thrown.
        String[] left = version.split("\\."), right = other.split("\\.");
        for (int index = 0; index < Math.max(left.length, right.length); index++) {
            // A missing segment counts as "0", so "1.2" and "1.2.0" compare equal.
            String a = index < left.length ? left[index] : "0", b = index < right.length ? right[index] : "0";
            // Segments compare as numbers only when both are all digits, and BigDecimal avoids
            // overflow on long segments. Otherwise they compare as strings: "1.2a" against "1.10"
            // compares "2a" with "10" character by character and returns a positive value.
            int result = a.matches("\\d+") && b.matches("\\d+") ? new BigDecimal(a).compareTo(new BigDecimal(b)) : a.compareTo(b);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    /**
     * 按分隔字符串(非正则)拆分, 丢弃空段; str为null时返回null
     */
    public static String[] split(String str, String separator) {
        if (str == null) {
            return null;
        }
        // splitByWholeSeparator treats the separator as literal text, not a regex, and drops empty
        // pieces.
        return org.apache.commons.lang3.StringUtils.splitByWholeSeparator(str, separator);
    }
}
