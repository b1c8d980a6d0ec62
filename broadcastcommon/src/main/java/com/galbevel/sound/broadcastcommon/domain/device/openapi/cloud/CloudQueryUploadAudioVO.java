/*
 * Request for the list of audio files stored on one device. It does not extend CloudBaseOperateVO
 * but repeats the same non-blank serial number constraint, so its only input cannot be null, empty
 * or whitespace.
 */
package com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;

/**
 * 原云平台查询已上传至设备端的音频列表
 */
@Getter
@Setter
@Accessors(chain = true)
@ApiModel("原云平台查询已上传音频列表")
public class CloudQueryUploadAudioVO implements Serializable {

    /**
     * Serialization version; independent of CloudBaseOperateVO's.
     */
    private static final long serialVersionUID = 1L;

    /** 设备序列号 */
    @NotBlank(message = "缺少设备序列号")
    @ApiModelProperty(value = "设备序列号", required = true)
    private String snCode;
}
