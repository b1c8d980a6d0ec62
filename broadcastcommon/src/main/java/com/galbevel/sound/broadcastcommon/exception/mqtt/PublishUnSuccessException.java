/*
 * Unchecked, message-only exception raised when an MQTT command could not be published.
 */
package com.galbevel.sound.broadcastcommon.exception.mqtt;

/**
 * MQTT指令发布失败(响应码 100004)
 */
public class PublishUnSuccessException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public PublishUnSuccessException(String message) {
        super(message);
    }
}
