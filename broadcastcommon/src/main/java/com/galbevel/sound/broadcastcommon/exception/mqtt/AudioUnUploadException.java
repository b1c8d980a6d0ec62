/*
 * Unchecked, message-only exception raised when an audio file is missing or failed to upload.
 */
package com.galbevel.sound.broadcastcommon.exception.mqtt;

/**
 * 音频文件未上传或上传失败(响应码 100014)
 */
public class AudioUnUploadException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public AudioUnUploadException(String message) {
        super(message);
    }
}
