/*
 * Request to configure an Ax signal controller on a device. It switches monitoring on or off and
 * names, through MediaDto, the audio for the red, green and green-flashing light warnings.
 */
package com.galbevel.sound.broadcastcommon.domain.vo.operate;

import com.galbevel.sound.broadcastcommon.domain.media.MediaDto;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * 通用（天迈）信号机配置请求
 */
@Getter
@Setter
@Accessors(chain = true)
public class AxSignalSetVO extends BaseOperateVO {

    private static final long serialVersionUID = 1L;

    /** 监听状态（EnumMonitorStatus） */
    private Integer monitorStatus;

    /** 红灯预警音频 */
    private MediaDto redAudio;

    /** 绿灯预警音频 */
    private MediaDto greenAudio;

    /** 绿闪预警音频 */
    private MediaDto greenBlinkAudio;
}
