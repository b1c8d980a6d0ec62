/*
 * Unchecked, message-only exception for a failure while handling a device callback.
 */
package com.galbevel.sound.broadcastcommon.exception.mqtt;

/**
 * 设备回调处理失败(响应码 100003)
 */
public class CallbackException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public CallbackException(String message) {
        super(message);
    }
}
