package com.galbevel.sound.broadcastcommon.enums.log;

/**
 * 操作日志的业务类型, 以序号(ordinal)入库
 */
public enum BusinessType {
    /** 其它 */
    OTHER,
    /** 新增 */
    INSERT,
    /** 修改 */
    UPDATE,
    /** 删除 */
    DELETE
}
