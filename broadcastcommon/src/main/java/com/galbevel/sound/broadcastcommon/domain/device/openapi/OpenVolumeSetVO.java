/*
 * Request body for setting a device's volume through the open API. Volume is text and uses
 * NotBlank, so null, empty and whitespace-only values are rejected while the content is not
 * checked as a number.
 */
package com.galbevel.sound.broadcastcommon.domain.device.openapi;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import javax.validation.constraints.NotBlank;

/**
 * 开放API调节设备音量
 */
@Getter
@Setter
@Accessors(chain = true)
@ApiModel("开放API调节设备音量")
public class OpenVolumeSetVO extends OpenBaseOperateVO {

    /**
     * Serialization version for this class alone.
     */
    private static final long serialVersionUID = 1L;

    /** 音量 */
    @NotBlank(message = "缺少音量")
    @ApiModelProperty(value = "音量", required = true)
    private String volume;
}
