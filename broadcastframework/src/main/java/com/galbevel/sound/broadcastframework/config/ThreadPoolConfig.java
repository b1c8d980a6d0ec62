/*
 * Declares three named executors for injection by name. Two are ThreadPoolTaskExecutors that share
 * the settings from executor() and differ only in thread name prefix and maximum size; the third
 * is a scheduled pool of five threads. @EnableAsync turns on @Async handling.
 */
package com.galbevel.sound.broadcastframework.config;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * 线程池配置: 设备指令的异步任务, MQTT V1消息处理, 异步日志记录
 */
@Configuration
@EnableAsync
public class ThreadPoolConfig {
    @Bean(name = "threadPoolTaskExecutor")
    public ThreadPoolTaskExecutor threadPoolTaskExecutor() {
        return executor("async-task-", 50);
    }

    @Bean(name = "mqtt-v1")
    public ThreadPoolTaskExecutor mqttV1Executor() {
        return executor("mqtt-v1-", 20);
    }

    @Bean(name = "scheduledExecutorService")
    public ScheduledExecutorService scheduledExecutorService() {
        return new ScheduledThreadPoolExecutor(5);
    }

    private ThreadPoolTaskExecutor executor(String prefix, int maxPoolSize) {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        // A pool grows past its 10 core threads only after the 1000-slot queue is full, so up to
        // 1010 tasks run or wait on 10 threads before it widens toward the maximum. Past queue
        // plus maximum, the default policy rejects new tasks with an exception.
        executor.setCorePoolSize(10);
        executor.setMaxPoolSize(maxPoolSize);
        executor.setQueueCapacity(1000);
        executor.setThreadNamePrefix(prefix);
        return executor;
    }
}
