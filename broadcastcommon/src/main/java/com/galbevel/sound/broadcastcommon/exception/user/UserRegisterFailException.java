/*
 * Unchecked, message-only exception signalling that user registration did not succeed.
 */
package com.galbevel.sound.broadcastcommon.exception.user;

/**
 * 用户注册失败(响应码 100009)
 */
public class UserRegisterFailException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public UserRegisterFailException(String message) {
        super(message);
    }
}
