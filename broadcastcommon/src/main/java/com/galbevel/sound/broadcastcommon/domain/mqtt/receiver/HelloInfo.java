/*
 * Heartbeat state reported by a V1-protocol device. It holds the play status, volume, serial baud
 * rate, relay states and info-board state, plus the time the heartbeat was received. The
 * hand-written expiry getter replaces the one Lombok would generate.
 */
package com.galbevel.sound.broadcastcommon.domain.mqtt.receiver;

import com.galbevel.sound.broadcastcommon.constant.CacheConstants;
import com.galbevel.sound.broadcastcommon.domain.device.RelayInfo;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * V1协议设备心跳信息
 */
@Getter
@Setter
@Accessors(chain = true)
public class HelloInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 设备编号 */
    private String imei;

    /** 指令 */
    private String cmd;

    /** 心跳有效期（秒） */
    private Integer expireTime;

    /** 心跳接收时间（毫秒时间戳） */
    private Long helloTime;

    /** 播放状态（EnumPlayStatus） */
    private Integer playStatus;

    /** 当前音量 */
    private String volume;

    /** 串口波特率 */
    private Integer baud;

    /** 继电器信息 */
    private List<RelayInfo> relayList;

    /** 情报板信息 */
    private InfoBoardInfo infoBoardInfo;

    /**
     * 缓存HELLO:<imei>的有效期（秒）；开机上报不带心跳间隔，为空时使用默认心跳有效期
     */
    public Integer getExpireTime() {
        // Only reads are defaulted: the field itself stays null, and a setter call with null is
        // accepted as-is.
        if (expireTime == null) {
            return CacheConstants.HELLO_DEFAULT_EXPIRE;
        }
        return expireTime;
    }
}
