/*
 * Describes one device in a device list: serial number, name, volume, and each status given both
 * as a raw code and as a text description. The code and its description are separate fields, so
 * anything filling one must fill the other to keep them consistent.
 */
package com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 原云平台设备信息(由 Device 复制同名属性, 附运行/播放状态描述)
 */
@Getter
@Setter
@Accessors(chain = true)
@ApiModel("原云平台设备信息")
public class CloudDeviceVO implements Serializable {

    /**
     * Serialization version; keep it stable for stored or cached copies.
     */
    private static final long serialVersionUID = 1L;

    /** 设备序列号 */
    @ApiModelProperty("设备序列号")
    private String snCode;

    /** 设备名称 */
    @ApiModelProperty("设备名称")
    private String deviceName;

    /** 运行状态(见 EnumRunStatus) */
    @ApiModelProperty("运行状态")
    private Integer runStatus;

    /** 运行状态描述 */
    @ApiModelProperty("运行状态描述")
    private String runStatusDes;

    /** 播放状态(见 EnumPlayStatus) */
    @ApiModelProperty("播放状态")
    private Integer playStatus;

    /** 播放状态描述 */
    @ApiModelProperty("播放状态描述")
    private String playStatusDes;

    /** 音量 */
    @ApiModelProperty("音量")
    private String volume;
}
