/*
 * Unchecked, message-only exception for data that cannot be converted; ConvertUtils throws it on
 * conversion failures.
 */
package com.galbevel.sound.broadcastcommon.exception.validate;

/**
 * 数据转换失败(响应码 100002)
 */
public class ConvertException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ConvertException(String message) {
        super(message);
    }
}
