/*
 * Unchecked exception carrying only a message, raised when business processing fails.
 */
package com.galbevel.sound.broadcastcommon.exception;

/**
 * 业务处理异常(响应码 100007)
 */
public class ServiceException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ServiceException(String message) {
        super(message);
    }
}
