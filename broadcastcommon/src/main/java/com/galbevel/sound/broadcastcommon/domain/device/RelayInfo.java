/*
 * Describes one relay output by its port number, on/off state and mode, each stored as the code of
 * its enum. The same shape serves both device reports and relay commands.
 */
package com.galbevel.sound.broadcastcommon.domain.device;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 继电器（电源输出）信息：设备心跳/开机上报与继电器操作下发共用
 */
@Getter
@Setter
@Accessors(chain = true)
public class RelayInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 继电器编号（EnumRelayPort） */
    private Integer id;

    /** 继电器状态（EnumRelayStatus） */
    private Integer relayStatus;

    /** 继电器模式（EnumRelayMode） */
    private Integer relayMode;
}
