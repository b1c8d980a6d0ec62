/*
 * Parameters for sending one audio file to a device, keeping the original file name apart from the
 * name it is stored under on the device.
 */
package com.galbevel.sound.broadcastcommon.domain.device.operate;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 上传音频文件到设备的下发参数
 */
@Getter
@Setter
@Accessors(chain = true)
public class AudioUploadBean implements Serializable {

    /**
     * Serialization version; this type is also carried in BatchAudioUploadBean lists.
     */
    private static final long serialVersionUID = 1L;

    /** 媒体文件ID */
    private Long mediaId;

    /** 音频文件名称 */
    private String audioName;

    /** 设备端存储文件名 */
    private String storageName;

    /** 音频下载地址 */
    private String downloadUrl;
}
