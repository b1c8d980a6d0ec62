/*
 * Settings for one screen of a signal controller: screen number, monitoring state, red countdown,
 * one MediaDto per light phase, play status and priority. Unlike AxSignalSetBean, audio is carried
 * as whole media objects rather than file names.
 */
package com.galbevel.sound.broadcastcommon.domain.device.operate;

import com.galbevel.sound.broadcastcommon.domain.media.MediaDto;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 海信/海康信号机单个屏幕的配置
 */
@Getter
@Setter
@Accessors(chain = true)
public class HkSignalSetInfoBean implements Serializable {

    /**
     * Serialization version; the MediaDto fields must also be serializable for Java serialization
     * to succeed.
     */
    private static final long serialVersionUID = 1L;

    /** 屏幕号 */
    private Integer screenNum;

    /** 监听状态（EnumMonitorStatus） */
    private Integer monitorStatus;

    /** 红灯倒计时 */
    private Integer redCountdown;

    /** 红灯预警音频 */
    private MediaDto redAudio;

    /** 绿灯预警音频 */
    private MediaDto greenAudio;

    /** 绿闪预警音频 */
    private MediaDto greenBlinkAudio;

    /** 播放状态（EnumPlayStatus） */
    private Integer playStatus;

    /** 播放优先级 */
    private Integer priority;
}
