/*
 * Groups several PublishBeanEntity items for one device under a single publish id; each setter
 * returns the same instance for chaining.
 */
package com.galbevel.sound.messageplatform.domain.publish;

import com.galbevel.sound.broadcastcommon.domain.device.operate.PublishBeanEntity;

import java.io.Serializable;
import java.util.List;

public class PublishListBean implements Serializable {

    private static final long serialVersionUID = -647893728478932L;
    private Long publishId;
    private String deviceCode;
    private List<PublishBeanEntity> publishBeanList;

    public PublishListBean() {
    }

    public Long getPublishId() {
        return publishId;
    }

    public PublishListBean setPublishId(Long publishId) {
        this.publishId = publishId;
        return this;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public PublishListBean setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
        return this;
    }

    public List<PublishBeanEntity> getPublishBeanList() {
        return publishBeanList;
    }

    /**
     * Stores the caller's list reference without copying, so later changes to that list show
     * through this bean; serialization succeeds only if the list and every element in it are
     * serializable.
     */
    public PublishListBean setPublishBeanList(List<PublishBeanEntity> publishBeanList) {
        this.publishBeanList = publishBeanList;
        return this;
    }
}
