/*
 * Thin wrapper over a raw RedisTemplate for string keys. It stores plain values with optional
 * expiry, and it keeps lists that are appended with a refreshed expiry and read back in half-open
 * ranges. Values come back cast to whatever type the caller expects, so reading a key as a
 * different type than was stored surfaces as a ClassCastException where the result is used.
 */
package com.galbevel.sound.broadcastcommon.redis;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

/**
 * Redis缓存操作(键为字符串, 值按存入时的类取出)
 */
@SuppressWarnings({"unchecked", "rawtypes"})
@Component
public class RedisCache {

    /** 按名称注入(另有 stringRedisTemplate) */
    @Autowired
    private RedisTemplate redisTemplate;

    /**
     * 缓存对象(不过期)
     */
    public <T> void setCacheObject(final String key, final T value) {
        redisTemplate.opsForValue().set(key, value);
    }

    /**
     * 缓存对象
     *
     * @param timeout  有效期
     * @param timeUnit 有效期单位
     */
    public <T> void setCacheObject(final String key, final T value, final Integer timeout, final TimeUnit timeUnit) {
        redisTemplate.opsForValue().set(key, value, timeout, timeUnit);
    }

    /**
     * 获取缓存对象, 不存在时为null
     */
    public <T> T getCacheObject(final String key) {
        return (T) redisTemplate.opsForValue().get(key);
    }

    /**
     * 删除缓存
     */
    public boolean deleteObject(final String key) {
        // delete returns a Boolean that may be null; TRUE.equals maps both null and false to
        // false.
        return Boolean.TRUE.equals(redisTemplate.delete(key));
    }

    /**
     * 向列表尾部追加一项并设置列表的有效期
     *
     * @return 追加后列表的长度
     */
    public <T> long lSetCacheList(final String key, final T value, final Integer timeout, final TimeUnit timeUnit) {
        Long count = redisTemplate.opsForList().rightPush(key, value);
        // The expiry is reset on every push, so the list lives for timeout after its most recent
        // append, not after its first.
        redisTemplate.expire(key, timeout, timeUnit);
        return count == null ? 0L : count;
    }

    /**
     * 获取列表的一段
     *
     * @param start 起始下标(含, 从0开始)
     * @param end   结束下标(不含), 即取 [start, end) 共 end - start 项
     */
    public <T> List<T> getCacheList(final String key, final long start, final long end) {
        if (end <= start) {
            return new ArrayList<>();
        }
        // Redis LRANGE treats the end index as inclusive, hence end - 1; e.g. start 0 and end 10
        // fetch indexes 0 to 9.
        return redisTemplate.opsForList().range(key, start, end - 1);
    }

    /**
     * 获取列表长度
     */
    public long getListSize(final String key) {
        Long size = redisTemplate.opsForList().size(key);
        return size == null ? 0L : size;
    }
}
