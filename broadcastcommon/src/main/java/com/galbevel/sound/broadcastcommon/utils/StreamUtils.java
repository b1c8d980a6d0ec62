/*
 * Supplies a stateful filter that keeps only the first stream element seen for each key.
 */
package com.galbevel.sound.broadcastcommon.utils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Stream工具
 */
public class StreamUtils {

    private StreamUtils() {
    }

    /**
     * 按键去重的过滤条件(保留每个键第一次出现的元素), 例: stream.filter(distinctByKey(RelayInfo::getId))
     */
    public static <T> Predicate<T> distinctByKey(Function<? super T, ?> keyExtractor) {
        // Each call makes a new set held by its lambda, so the filter is used once per stream. The
        // set is synchronized so parallel streams can share it.
        Set<Object> seen = Collections.synchronizedSet(new HashSet<>());
        return item -> seen.add(keyExtractor.apply(item));
    }
}
