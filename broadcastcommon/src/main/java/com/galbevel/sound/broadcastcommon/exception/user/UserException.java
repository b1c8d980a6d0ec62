/*
 * Unchecked, message-only exception for invalid or problematic user information.
 */
package com.galbevel.sound.broadcastcommon.exception.user;

/**
 * 用户信息异常(响应码 100008)
 */
public class UserException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public UserException(String message) {
        super(message);
    }
}
