/*
 * Unchecked, message-only exception for failed parameter or business-rule validation.
 */
package com.galbevel.sound.broadcastcommon.exception.validate;

/**
 * 参数或业务校验失败(响应码 100001)
 */
public class ValidateException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ValidateException(String message) {
        super(message);
    }
}
