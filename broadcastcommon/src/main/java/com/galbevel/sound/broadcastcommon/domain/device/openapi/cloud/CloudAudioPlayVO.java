/*
 * Request body for playing an audio file already on a device located by serial number. All three
 * fields are mandatory; NotBlank only rejects empty names and does not check the {id}.{format}
 * shape, so a media ID 12 stored as mp3 is expected as 12.mp3. duration is seconds or a count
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
 * 原云平台音频文件播放(audioName 为 {媒体库ID}.{格式})
 */
@Getter
@Setter
@Accessors(chain = true)
@ApiModel("原云平台音频文件播放")
public class CloudAudioPlayVO extends CloudBaseOperateVO {

    /**
     * Serialization version; changing it breaks previously serialized instances.
     */
    private static final long serialVersionUID = 1L;

    /** 音频文件名称({媒体库ID}.{格式}) */
    @NotBlank(message = "缺少音频文件名称")
    @ApiModelProperty(value = "音频文件名称(<媒体库ID>.<格式>)", required = true)
    private String audioName;

    /** 播放方式(见 EnumTimeType, V1 编码) */
    @NotNull(message = "缺少播放方式")
    @ApiModelProperty(value = "播放方式", required = true)
    private Integer timeType;

    /** 播放时长(秒)或次数 */
    @NotNull(message = "缺少播放时长")
    @ApiModelProperty(value = "播放时长(秒)或次数", required = true)
    private Integer duration;
}
