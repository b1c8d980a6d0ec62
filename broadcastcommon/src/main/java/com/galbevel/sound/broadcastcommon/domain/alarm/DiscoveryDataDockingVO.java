/*
 * Pairs a stored docking record ID with the address and login details needed to reach that
 * discovered camera or alarm host through the SDK. The login data itself lives in
 * SdkDockingEntity.
 */
package com.galbevel.sound.broadcastcommon.domain.alarm;

import com.galbevel.sound.broadcastcommon.domain.alarm.entity.SdkDockingEntity;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * SDK 对接的发现设备(摄像机/报警主机): 对接记录ID 与登录布防信息
 */
@Getter
@Setter
@Accessors(chain = true)
public class DiscoveryDataDockingVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 对接记录ID(DiscoveryDataDocking.id) */
    private Integer dockingId;

    /** SDK 登录信息 */
    private SdkDockingEntity sdkDocking;
}
