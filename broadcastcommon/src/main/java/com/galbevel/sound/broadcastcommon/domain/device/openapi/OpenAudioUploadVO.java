/*
 * Open API request that names a device through the inherited deviceId and an audio source through
 * downloadUrl. Bean Validation rejects downloadUrl when it is null, empty or only whitespace.
 */
package com.galbevel.sound.broadcastcommon.domain.device.openapi;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import javax.validation.constraints.NotBlank;

/**
 * 开放API音频文件上传至设备端(网络文件先入媒体库)
 */
@Getter
@Setter
@Accessors(chain = true)
@ApiModel("开放API音频文件上传至设备端")
public class OpenAudioUploadVO extends OpenBaseOperateVO {

    private static final long serialVersionUID = 1L;

    /** 音频文件下载地址 */
    @NotBlank(message = "缺少文件下载地址")
    @ApiModelProperty(value = "音频文件下载地址", required = true)
    private String downloadUrl;
}
