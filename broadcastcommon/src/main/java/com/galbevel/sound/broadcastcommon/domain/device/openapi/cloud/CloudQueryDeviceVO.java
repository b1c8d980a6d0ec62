/*
 * Optional filters for a device list: serial number, run status and play status. No field carries
 * a constraint, so each may be null.
 */
package com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 原云平台设备列表查询条件(复制到 Device 查询)
 */
@Getter
@Setter
@Accessors(chain = true)
@ApiModel("原云平台设备列表查询条件")
public class CloudQueryDeviceVO implements Serializable {

    /**
     * Fixed serialization version for this filter object.
     */
    private static final long serialVersionUID = 1L;

    /** 设备序列号 */
    @ApiModelProperty("设备序列号")
    private String snCode;

    /** 运行状态(见 EnumRunStatus) */
    @ApiModelProperty("运行状态")
    private Integer runStatus;

    /** 播放状态(见 EnumPlayStatus) */
    @ApiModelProperty("播放状态")
    private Integer playStatus;
}
