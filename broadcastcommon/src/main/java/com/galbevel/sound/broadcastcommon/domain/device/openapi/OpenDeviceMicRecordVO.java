/*
 * Open API request asking a device to record from its microphone for recordDuration seconds. Both
 * the duration and the inherited deviceId must be non-null under default validation.
 */
package com.galbevel.sound.broadcastcommon.domain.device.openapi;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import javax.validation.constraints.NotNull;

/**
 * 开放API设备端录音采集
 */
@Getter
@Setter
@Accessors(chain = true)
@ApiModel("开放API设备端录音采集")
public class OpenDeviceMicRecordVO extends OpenBaseOperateVO {

    private static final long serialVersionUID = 1L;

    /** 录音时长(秒) */
    @NotNull(message = "缺少录音时长")
    @ApiModelProperty(value = "录音时长(秒)", required = true)
    private Integer recordDuration;
}
