/*
 * Request body for sending a media-library file to a device located by serial number. Besides the
 * inherited snCode, only a non-null mediaId is required.
 */
package com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import javax.validation.constraints.NotNull;

/**
 * 原云平台媒体库音频上传至设备端
 */
@Getter
@Setter
@Accessors(chain = true)
@ApiModel("原云平台音频文件上传至设备端")
public class CloudAudioUploadVO extends CloudBaseOperateVO {

    /**
     * Own serialization version for this upload request.
     */
    private static final long serialVersionUID = 1L;

    /** 媒体库ID */
    @NotNull(message = "缺少媒体库ID")
    @ApiModelProperty(value = "媒体库ID", required = true)
    private Long mediaId;
}
