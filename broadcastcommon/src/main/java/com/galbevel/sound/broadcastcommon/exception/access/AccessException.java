/*
 * Unchecked, message-only exception signalling that the current user lacks permission for an
 * action.
 */
package com.galbevel.sound.broadcastcommon.exception.access;

/**
 * 用户权限不足(响应码 100000)
 */
public class AccessException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public AccessException(String message) {
        super(message);
    }
}
