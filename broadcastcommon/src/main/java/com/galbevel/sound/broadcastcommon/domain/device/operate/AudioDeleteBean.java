/*
 * Parameters sent to a device to delete one stored audio file, linking the upload record, the
 * media file and the stored name.
 */
package com.galbevel.sound.broadcastcommon.domain.device.operate;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 删除设备端音频文件的下发参数
 */
@Getter
@Setter
@Accessors(chain = true)
public class AudioDeleteBean implements Serializable {

    /**
     * Serialization version for this command payload.
     */
    private static final long serialVersionUID = 1L;

    /** 音频上传记录ID */
    private Long audioUploadRecordId;

    /** 媒体文件ID */
    private Long mediaId;

    /** 设备端存储文件名 */
    private String storageName;
}
