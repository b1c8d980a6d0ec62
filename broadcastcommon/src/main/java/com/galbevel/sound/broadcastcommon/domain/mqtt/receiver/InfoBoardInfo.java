/*
 * Info-board state that a device reports inside HelloInfo, as an operation type code and a screen
 * status code.
 */
package com.galbevel.sound.broadcastcommon.domain.mqtt.receiver;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 设备上报的情报板状态
 */
@Getter
@Setter
@Accessors(chain = true)
public class InfoBoardInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 操作类型（EnumOperateType） */
    private Integer operateType;

    /** 屏幕状态 */
    private Integer screenStatus;
}
