/*
 * Has no fields, so an instance holds none of the playback values.
 */
package com.galbevel.sound.broadcastcommon.domain.device;

import java.io.Serializable;

/**
 * V2设备心跳中的播放信息（playInfo）。
 * 服务端不读取其中的任何字段。
 */
public class PlayInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
