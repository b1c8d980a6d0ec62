/*
 * Links a platform media file and its upload record to the name under which a device stores that
 * file. AxSignalSetVO and IoSignalSetVO embed it to name the audio each signal triggers.
 */
package com.galbevel.sound.broadcastcommon.domain.media;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 媒体文件在设备上的存储信息（信号机配置的音频）
 */
@Getter
@Setter
@Accessors(chain = true)
public class MediaDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 媒体文件ID */
    private Long mediaId;

    /** 音频文件名称 */
    private String audioName;

    /** 原始文件名 */
    private String originName;

    /** 设备端存储文件名 */
    private String storageName;

    /** 音频上传记录ID */
    private Long audioUploadRecordId;
}
