/*
 * A process-wide singleton that schedules tasks on the Spring bean scheduledExecutorService after
 * a fixed 10 ms delay. The instance is created when the class loads, so the Spring context must
 * already provide that bean.
 */
package com.galbevel.sound.broadcastframework.manager;

import com.galbevel.sound.broadcastcommon.utils.Threads;
import com.galbevel.sound.broadcastcommon.utils.spring.SpringUtils;

import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 异步任务管理器
 */
public class AsyncManager {
    /**
     * 操作延迟10毫秒
     */
    private final int OPERATE_DELAY_TIME = 10;

    /**
     * 异步操作任务调度线程池
     */
    private  ScheduledExecutorService executor = SpringUtils.getBean("scheduledExecutorService");

    /**
     * 私有化构造器
     */
    private AsyncManager(){}

    private static AsyncManager asyncManager = new AsyncManager();

    public static AsyncManager me(){
        return asyncManager;
    }

    /**
     * 执行任务
     *
     * @param task 任务
     */
    public void execute(TimerTask task) {
        executor.schedule(task, OPERATE_DELAY_TIME, TimeUnit.MILLISECONDS);
    }

    /**
     * 停止任务线程池
     */
    public void shutdown() {
        // The executor is the shared bean, so this stops it for every caller of me().
        Threads.shutdownAndAwaitTermination(executor);
    }
}
