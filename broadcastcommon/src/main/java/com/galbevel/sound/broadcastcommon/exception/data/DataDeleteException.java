/*
 * Unchecked exception carrying only a message, raised when a data deletion operation fails.
 */
package com.galbevel.sound.broadcastcommon.exception.data;

/**
 * 数据删除失败(响应码 100012)
 */
public class DataDeleteException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public DataDeleteException(String message) {
        super(message);
    }
}
