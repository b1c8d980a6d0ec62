/*
 * Open API request to delete a file stored on a device. deviceId comes from OpenBaseOperateVO, and
 * storageName must be non-blank, for example "7.wav" as built by
 * AudioUploadRecord.exchangeStorageName.
 */
package com.galbevel.sound.broadcastcommon.domain.device.openapi;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import javax.validation.constraints.NotBlank;

/**
 * 开放API删除设备端音频文件
 */
@Getter
@Setter
@Accessors(chain = true)
@ApiModel("开放API删除设备端音频文件")
public class OpenAudioDeleteVO extends OpenBaseOperateVO {

    private static final long serialVersionUID = 1L;

    /** 设备端存储文件名 */
    @NotBlank(message = "缺少存储文件名")
    @ApiModelProperty(value = "设备端存储文件名", required = true)
    private String storageName;
}
