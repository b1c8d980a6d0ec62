/*
 * Parameters for playing an audio file, adding the media ID, file name and download address to the
 * device, timing, status and priority fields inherited from BasePlayBean.
 */
package com.galbevel.sound.broadcastcommon.domain.device.operate;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * 音频文件播放下发参数
 */
@Getter
@Setter
@Accessors(chain = true)
public class AudioPlayBean extends BasePlayBean {

    /**
     * Own serialization version, separate from BasePlayBean's.
     */
    private static final long serialVersionUID = 1L;

    /** 媒体文件ID */
    private Long mediaId;

    /** 音频文件名称 */
    private String audioName;

    /** 音频下载地址 */
    private String downloadUrl;
}
