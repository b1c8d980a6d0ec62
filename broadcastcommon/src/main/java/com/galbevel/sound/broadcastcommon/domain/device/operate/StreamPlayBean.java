/*
 * Payload of a stream playback command. It names the device, the stream address and the room, and
 * carries a play status code and a priority.
 */
package com.galbevel.sound.broadcastcommon.domain.device.operate;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 流媒体播放下发参数
 */
@Getter
@Setter
@Accessors(chain = true)
public class StreamPlayBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 设备编号 */
    private String deviceCode;

    /** 流地址 */
    private String streamPath;

    /** 房间号 */
    private String roomId;

    /** 播放状态（EnumPlayStatus） */
    private Integer playStatus;

    /** 播放优先级 */
    private Integer priority;
}
