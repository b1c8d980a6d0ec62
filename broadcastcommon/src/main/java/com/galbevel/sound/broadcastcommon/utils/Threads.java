/*
 * Stops an ExecutorService in two phases, so shutdown code can let running work finish before it
 * forces the pool to stop.
 */
package com.galbevel.sound.broadcastcommon.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 线程工具
 */
public class Threads {

    private static final Logger logger = LoggerFactory.getLogger(Threads.class);

    private Threads() {
    }

    /**
     * 停止线程池: 先 shutdown 等待已提交任务结束, 超时后 shutdownNow 取消未完成任务, 各等待至多120秒
     */
    public static void shutdownAndAwaitTermination(ExecutorService pool) {
        // A null or already shut-down pool is left alone, so a second call returns at once instead
        // of waiting again.
        if (pool == null || pool.isShutdown()) {
            return;
        }
        pool.shutdown();
        try {
            if (!pool.awaitTermination(120, TimeUnit.SECONDS)) {
                pool.shutdownNow();
                if (!pool.awaitTermination(120, TimeUnit.SECONDS)) {
                    logger.info("Pool did not terminate");
                }
            }
        } catch (InterruptedException exception) {
            // An interrupt during either wait cancels the remaining tasks at once and restores the
            // thread's interrupt flag, so the caller still sees it.
            pool.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }
}
