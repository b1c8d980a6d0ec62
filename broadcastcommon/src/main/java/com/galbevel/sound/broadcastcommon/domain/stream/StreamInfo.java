/*
 * Result of forwarding a media stream: the room and the play URL, the same pair StreamPlayVO
 * carries toward a device.
 */
package com.galbevel.sound.broadcastcommon.domain.stream;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 流媒体转发信息
 */
@Getter
@Setter
@Accessors(chain = true)
public class StreamInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 房间号 */
    private String roomId;

    /** 转发后的播放地址 */
    private String playUrl;
}
