/*
 * Holds one outbound publish message: an id, a command, a target device code and a payload of type
 * T, filled through setters that each return the same instance for chaining.
 */
package com.galbevel.sound.messageplatform.domain.publish;

import java.io.Serializable;

public class PublishBean<T> implements Serializable {

    private static final long serialVersionUID = 7983889210019321L;
    private Long publishId;
    private String cmd;
    private String deviceCode;
    private T data;

    public PublishBean() {
    }

    public static Long getSerialVersionUID() {
        return serialVersionUID;
    }

    public Long getPublishId() {
        return publishId;
    }

    public PublishBean setPublishId(Long publishId) {
        this.publishId = publishId;
        return this;
    }

    public String getCmd() {
        return cmd;
    }

    public PublishBean setCmd(String cmd) {
        this.cmd = cmd;
        return this;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public PublishBean setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
        return this;
    }

    public T getData() {
        return data;
    }

    /**
     * Only this setter returns PublishBean<T>; the others return the raw type, so a chain keeps T
     * only when setData is called on a typed reference and is the last call.
     */
    public PublishBean<T> setData(T data) {
        this.data = data;
        return this;
    }
}
