/*
 * Relay (power) command parameters: a list of RelayInfo entries, one for each relay to switch.
 */
package com.galbevel.sound.broadcastcommon.domain.device.operate;

import com.galbevel.sound.broadcastcommon.domain.device.RelayInfo;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * 继电器（电源）操作下发参数
 */
@Getter
@Setter
@Accessors(chain = true)
public class RelayListBean implements Serializable {

    /**
     * Serialization version; Java serialization also needs RelayInfo to be serializable.
     */
    private static final long serialVersionUID = 1L;

    /** 继电器操作列表 */
    private List<RelayInfo> relayList;
}
