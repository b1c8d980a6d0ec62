/*
 * Pairs a nullable monitor status with a list of HkSignalSetInfoBean entries; both setters return
 * the same instance for chaining.
 */
package com.galbevel.sound.messageplatform.domain.receiver.v1;

import com.galbevel.sound.broadcastcommon.domain.device.operate.HkSignalSetInfoBean;

import java.io.Serializable;
import java.util.List;

public class HkSignalConfig implements Serializable {

    private static final long serialVersionUID = -984328984032L;

    /**
     * 监听状态
     */
    private Integer monitorStatus;
    private List<HkSignalSetInfoBean> configList;

    public HkSignalConfig() {
    }

    public Integer getMonitorStatus() {
        return monitorStatus;
    }

    public HkSignalConfig setMonitorStatus(Integer monitorStatus) {
        this.monitorStatus = monitorStatus;
        return this;
    }

    public List<HkSignalSetInfoBean> getConfigList() {
        return configList;
    }

    /**
     * Keeps the caller's list reference; serialization succeeds only if every entry in it is
     * serializable.
     */
    public HkSignalConfig setConfigList(List<HkSignalSetInfoBean> configList) {
        this.configList = configList;
        return this;
    }
}
