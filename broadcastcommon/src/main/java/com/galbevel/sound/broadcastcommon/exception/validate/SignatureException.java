/*
 * Unchecked, message-only exception for an open API request whose signature fails verification.
 */
package com.galbevel.sound.broadcastcommon.exception.validate;

/**
 * 开放API验签失败
 */
public class SignatureException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public SignatureException(String message) {
        super(message);
    }
}
