package com.galbevel.sound.broadcastcommon.enums.log;

/**
 * 操作日志的操作人类别, 以序号(ordinal)入库
 */
public enum OperatorType {
    /** 其它 */
    OTHER,
    /** 后台用户 */
    MANAGE
}
