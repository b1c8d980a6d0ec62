/*
 * Request body for deleting a media-library audio file from a device located by serial number.
 * mediaId is mandatory under the default group, together with the snCode inherited from
 * CloudBaseOperateVO.
 */
package com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import javax.validation.constraints.NotNull;

/**
 * 原云平台删除设备端音频文件(按媒体库ID)
 */
@Getter
@Setter
@Accessors(chain = true)
@ApiModel("原云平台删除设备端音频文件")
public class CloudAudioDeleteVO extends CloudBaseOperateVO {

    /**
     * Fixed serialization version for this request.
     */
    private static final long serialVersionUID = 1L;

    /** 媒体库ID */
    @NotNull(message = "缺少媒体库ID")
    @ApiModelProperty(value = "媒体库ID", required = true)
    private Integer mediaId;
}
