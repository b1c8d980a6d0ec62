/*
 * Unchecked exception carrying only a message, raised when a data update operation fails.
 */
package com.galbevel.sound.broadcastcommon.exception.data;

/**
 * 数据更新失败(响应码 100012)
 */
public class DataUpdateException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public DataUpdateException(String message) {
        super(message);
    }
}
