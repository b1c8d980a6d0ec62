/*
 * Builds one-shot TimerTask objects that store an operation log entry or an open-API call record
 * through a mapper fetched from the Spring context. Nothing is written when a factory method
 * returns: the argument is captured by an anonymous task, and the insert happens only when that
 * task's run() is called. Any exception from the bean lookup or the insert is caught inside run()
 * and logged with its message and stack trace, so it does not propagate out of the task.
 */
package com.galbevel.sound.broadcastframework.manager.factory;

import com.galbevel.sound.broadcastcommon.dao.openapi.OpenApiCallRecord;
import com.galbevel.sound.broadcastcommon.dao.system.SysOpeLog;
import com.galbevel.sound.broadcastcommon.utils.spring.SpringUtils;
import com.galbevel.sound.broadcastsystem.mapper.openapi.OpenApiCallRecordMapper;
import com.galbevel.sound.broadcastsystem.mapper.system.SysOpeLogMapper;

import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 异步工厂（产生任务用）
 * <p>
 * The tasks run on AsyncManager's scheduled pool, after the request has been answered, so a
 * failed insert is only logged.
 */
public class AsyncFactory {

    private static final Logger logger = LoggerFactory.getLogger(AsyncFactory.class);

    /**
     * Only the static factory methods are meant to be used, so instantiation is blocked.
     */
    private AsyncFactory() {
    }

    /**
     * 操作日志记录
     *
     * @param sysOpeLog 操作日志信息
     * @return 任务task
     */
    public static TimerTask recordOperate(final SysOpeLog sysOpeLog) {
        // The task keeps a reference to the same SysOpeLog, so fields the caller changes before
        // run() executes are the values inserted.
        return new TimerTask() {
            @Override
            public void run() {
                try {
                    // The mapper is looked up on every run because this static-only class has no
                    // injected fields.
                    SpringUtils.getBean(SysOpeLogMapper.class).insertSysOpeLog(sysOpeLog);
                } catch (Exception exception) {
                    logger.error("保存操作日志失败: " + exception.getMessage(), exception);
                }
            }
        };
    }

    /**
     * 开放接口调用记录
     *
     * @param openApiCallRecord 调用记录
     * @return 任务task
     */
    public static TimerTask recordOpenApiCall(final OpenApiCallRecord openApiCallRecord) {
        return new TimerTask() {
            @Override
            public void run() {
                try {
                    // Same pattern as recordOperate: lookup, then an insert whose failure is only
                    // logged.
                    SpringUtils.getBean(OpenApiCallRecordMapper.class).insertOpenApiCallRecord(openApiCallRecord);
                } catch (Exception exception) {
                    logger.error("保存开放接口调用记录失败: " + exception.getMessage(), exception);
                }
            }
        };
    }
}
