/*
 * Unchecked exception whose message is meant to be shown to the user as a notice.
 */
package com.galbevel.sound.broadcastcommon.exception.toast;

/**
 * 需提示给用户的信息, 如转入后台执行(响应码 200000)
 */
public class ToastException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ToastException(String message) {
        super(message);
    }
}
