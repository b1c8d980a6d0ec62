/*
 * Describes one recorded-audio file returned by the open API: the owning device's ID and number,
 * then the recording's ID, file name, length, download address and time. No field is validated,
 * and the chained setters return the instance, so a response item can be filled in one expression.
 */
package com.galbevel.sound.broadcastcommon.domain.device.openapi;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 开放API设备端录音采集文件信息
 */
@Getter
@Setter
@Accessors(chain = true)
@ApiModel("开放API录音采集文件信息")
public class OpenDeviceRecordVO implements Serializable {

    /**
     * Serialization version; keep it fixed unless the serialized form is meant to break
     * compatibility.
     */
    private static final long serialVersionUID = 1L;

    /** 设备ID */
    @ApiModelProperty("设备ID")
    private Long deviceId;

    /** 设备编号 */
    @ApiModelProperty("设备编号")
    private String imei;

    /** 录音记录ID */
    @ApiModelProperty("录音记录ID")
    private Long micRecordId;

    /** 文件名称 */
    @ApiModelProperty("文件名称")
    private String fileName;

    /** 录音时长(秒) */
    @ApiModelProperty("录音时长(秒)")
    private Integer recordDuration;

    /** 下载地址 */
    @ApiModelProperty("下载地址")
    private String downloadUrl;

    /** 录音时间(秒) */
    @ApiModelProperty("录音时间(秒)")
    private Long recordTime;
}
