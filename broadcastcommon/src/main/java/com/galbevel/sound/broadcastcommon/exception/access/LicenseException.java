/*
 * Unchecked, message-only exception signalling that the system license is invalid or has expired.
 */
package com.galbevel.sound.broadcastcommon.exception.access;

/**
 * 系统授权无效或已过期(响应码 200001)
 */
public class LicenseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public LicenseException(String message) {
        super(message);
    }
}
