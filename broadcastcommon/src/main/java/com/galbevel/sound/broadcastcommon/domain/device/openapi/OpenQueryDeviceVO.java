/*
 * Optional filters for a device list through the open API: device number, run status and play
 * status. No field carries a constraint, so any of them, or all, may arrive null.
 */
package com.galbevel.sound.broadcastcommon.domain.device.openapi;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 开放API设备列表查询条件(复制到 Device 查询)
 */
@Getter
@Setter
@Accessors(chain = true)
@ApiModel("开放API设备列表查询条件")
public class OpenQueryDeviceVO implements Serializable {

    /**
     * Serialization version of this filter object; keep it stable.
     */
    private static final long serialVersionUID = 1L;

    /** 设备编号 */
    @ApiModelProperty("设备编号")
    private String imei;

    /** 运行状态(见 EnumRunStatus) */
    @ApiModelProperty("运行状态")
    private Integer runStatus;

    /** 播放状态: 0 未播放, 非0 播放中(任一播放状态) */
    @ApiModelProperty("播放状态(0 未播放, 非0 播放中)")
    private Integer playStatus;
}
