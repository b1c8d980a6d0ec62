package com.galbevel.sound.broadcastsystem.mapper.system;

import com.galbevel.sound.broadcastcommon.dao.system.SysOpeLog;

/**
 * 操作日志 数据层
 */
public interface SysOpeLogMapper {

    /**
     * 新增操作日志
     *
     * @param sysOpeLog 操作日志
     * @return 结果
     */
    int insertSysOpeLog(SysOpeLog sysOpeLog);
}
