/*
 * Describes one device in an open-API device result: ID, number, name, run and play status codes,
 * and volume. Status values are raw integer codes, and volume is held as text rather than a
 * number, so whatever is copied in is stored as given.
 */
package com.galbevel.sound.broadcastcommon.domain.device.openapi;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 开放API设备信息(由 Device 复制同名属性, imei 取设备编号)
 */
@Getter
@Setter
@Accessors(chain = true)
@ApiModel("开放API设备信息")
public class OpenDeviceVO implements Serializable {

    /**
     * Fixed serialization version so stored or transmitted instances stay readable after unrelated
     * edits.
     */
    private static final long serialVersionUID = 1L;

    /** 设备ID */
    @ApiModelProperty("设备ID")
    private Long deviceId;

    /** 设备编号 */
    @ApiModelProperty("设备编号")
    private String imei;

    /** 设备名称 */
    @ApiModelProperty("设备名称")
    private String deviceName;

    /** 运行状态(见 EnumRunStatus) */
    @ApiModelProperty("运行状态")
    private Integer runStatus;

    /** 播放状态(见 EnumPlayStatus) */
    @ApiModelProperty("播放状态")
    private Integer playStatus;

    /** 音量 */
    @ApiModelProperty("音量")
    private String volume;
}
