/*
 * Request to delete an audio file from the device named in BaseOperateVO, identified by its upload
 * record and by its device-side file name.
 */
package com.galbevel.sound.broadcastcommon.domain.vo.operate;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * 删除设备端音频文件请求
 */
@Getter
@Setter
@Accessors(chain = true)
public class AudioDeleteVO extends BaseOperateVO {

    private static final long serialVersionUID = 1L;

    /** 音频上传记录ID */
    private Long audioUploadRecordId;

    /** 设备端存储文件名 */
    private String storageName;
}
