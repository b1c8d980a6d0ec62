/*
 * Reports the outcome of one audio upload (audio id, numeric status code and message) through
 * setters that return the same instance.
 */
package com.galbevel.sound.messageplatform.domain.receiver;

/**
 * Does not implement Serializable, so Java serialization of an instance throws
 * NotSerializableException.
 */
public class UploadResultBean {

    private Integer audioId;

    /**
     * 成功-1， 失败-2 上传中 3， 4-未找到，
     */
    private Integer status;
    private String msg;

    public UploadResultBean() {
    }

    public Integer getAudioId() {
        return audioId;
    }

    public UploadResultBean setAudioId(Integer audioId) {
        this.audioId = audioId;
        return this;
    }

    public Integer getStatus() {
        return status;
    }

    public UploadResultBean setStatus(Integer status) {
        this.status = status;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public UploadResultBean setMsg(String msg) {
        this.msg = msg;
        return this;
    }
}
