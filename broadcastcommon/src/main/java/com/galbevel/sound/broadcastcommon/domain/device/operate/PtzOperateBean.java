/*
 * Pan-tilt control parameter: one operation command held as a string code.
 */
package com.galbevel.sound.broadcastcommon.domain.device.operate;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 云台控制下发参数
 */
@Getter
@Setter
@Accessors(chain = true)
public class PtzOperateBean implements Serializable {

    /**
     * Serialization version for this payload.
     */
    private static final long serialVersionUID = 1L;

    /** 云台操作指令（EnumPtzOperate） */
    private String operateCmd;
}
