/*
 * Request to switch a device's relays, or power outputs, using a list of RelayInfo entries.
 * HelloInfo uses the same type to report relay states.
 */
package com.galbevel.sound.broadcastcommon.domain.vo.operate;

import com.galbevel.sound.broadcastcommon.domain.device.RelayInfo;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.util.List;

/**
 * 继电器（电源）操作请求
 */
@Getter
@Setter
@Accessors(chain = true)
public class RelayListVO extends BaseOperateVO {

    private static final long serialVersionUID = 1L;

    /** 继电器操作列表 */
    private List<RelayInfo> relayList;
}
