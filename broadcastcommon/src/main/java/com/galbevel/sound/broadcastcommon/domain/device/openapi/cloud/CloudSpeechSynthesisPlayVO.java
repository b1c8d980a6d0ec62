/*
 * Request body for playing synthesized speech on a device located by serial number. Text, play
 * mode and duration are all mandatory under the default group; duration is seconds or a count
 * depending on timeType.
 */
package com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * 原云平台语音合成播放
 */
@Getter
@Setter
@Accessors(chain = true)
@ApiModel("原云平台语音合成播放")
public class CloudSpeechSynthesisPlayVO extends CloudBaseOperateVO {

    /**
     * Own serialization version for this request.
     */
    private static final long serialVersionUID = 1L;

    /** 合成文本 */
    @NotBlank(message = "缺少合成文本")
    @ApiModelProperty(value = "合成文本", required = true)
    private String content;

    /** 播放方式(见 EnumTimeType, V1 编码) */
    @NotNull(message = "缺少播放方式")
    @ApiModelProperty(value = "播放方式", required = true)
    private Integer timeType;

    /** 播放时长(秒)或次数 */
    @NotNull(message = "缺少播放时长")
    @ApiModelProperty(value = "播放时长(秒)或次数", required = true)
    private Integer duration;
}
