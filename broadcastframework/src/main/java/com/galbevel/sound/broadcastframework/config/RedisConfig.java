/*
 * Defines the RedisTemplate used across the application and subscribes a listener to key-expiry
 * events. Only keys and hash keys get a string serializer. Values and hash values fall back to
 * RedisTemplate's default JDK serializer, so stored objects must be Serializable.
 */
package com.galbevel.sound.broadcastframework.config;

import com.galbevel.sound.broadcastframework.listener.RedisKeyExpirationListener;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.listener.PatternTopic;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;
import org.springframework.data.redis.serializer.StringRedisSerializer;

/**
 * redis配置: 键为字符串, 值按JDK序列化保存, 取出时仍是存入时的类;
 * 键过期事件交给RedisKeyExpirationListener
 */
@Configuration
public class RedisConfig {
    @Bean
    public RedisTemplate<Object, Object> redisTemplate(RedisConnectionFactory connectionFactory) {
        RedisTemplate<Object, Object> template = new RedisTemplate<>();
        template.setConnectionFactory(connectionFactory);
        // Plain string keys stay readable from the Redis command line and match the key names that
        // expiry events carry.
        template.setKeySerializer(new StringRedisSerializer());
        template.setHashKeySerializer(new StringRedisSerializer());
        return template;
    }

    @Bean
    public RedisMessageListenerContainer redisMessageListenerContainer(RedisConnectionFactory connectionFactory,
                                                                       RedisKeyExpirationListener listener) {
        RedisMessageListenerContainer container = new RedisMessageListenerContainer();
        container.setConnectionFactory(connectionFactory);
        // The pattern matches expiry events from every database index. Redis publishes them only
        // when its notify-keyspace-events setting includes expired events, e.g. "Ex", and this
        // code does not set that.
        container.addMessageListener(listener, new PatternTopic("__keyevent@*__:expired"));
        return container;
    }
}
