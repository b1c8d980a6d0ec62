/*
 * Request body for setting the volume of a device located by serial number. Volume is an Integer
 * and must be non-null; the range is not constrained here.
 */
package com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import javax.validation.constraints.NotNull;

/**
 * 原云平台调节设备音量
 */
@Getter
@Setter
@Accessors(chain = true)
@ApiModel("原云平台调节设备音量")
public class CloudVolumeSetVO extends CloudBaseOperateVO {

    /**
     * Serialization version for this request.
     */
    private static final long serialVersionUID = 1L;

    /** 音量 */
    @NotNull(message = "缺少音量")
    @ApiModelProperty(value = "音量", required = true)
    private Integer volume;
}
