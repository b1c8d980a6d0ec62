/*
 * Request to push the platform media file with the given ID to the device named in BaseOperateVO.
 */
package com.galbevel.sound.broadcastcommon.domain.vo.operate;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * 上传音频文件到设备请求
 */
@Getter
@Setter
@Accessors(chain = true)
public class AudioUploadVO extends BaseOperateVO {

    private static final long serialVersionUID = 1L;

    /** 媒体文件ID */
    private Long mediaId;
}
