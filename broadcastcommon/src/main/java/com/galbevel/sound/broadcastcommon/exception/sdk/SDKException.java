/*
 * Unchecked exception carrying only a message, raised when a third-party SDK call fails.
 */
package com.galbevel.sound.broadcastcommon.exception.sdk;

/**
 * 第三方SDK调用失败
 */
public class SDKException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public SDKException(String message) {
        super(message);
    }
}
