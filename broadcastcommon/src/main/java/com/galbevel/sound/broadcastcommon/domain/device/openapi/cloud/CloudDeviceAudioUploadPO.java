/*
 * Describes one audio file already stored on a device: its stored name, media-library ID, download
 * address, upload time, size and length. uploadTime is text in yyyy-MM-dd HH:mm:ss form rather
 * than a date type, so it is serialized exactly as set. No field is validated.
 */
package com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 原云平台已上传至设备端的音频文件
 */
@Getter
@Setter
@Accessors(chain = true)
@ApiModel("原云平台已上传音频文件")
public class CloudDeviceAudioUploadPO implements Serializable {

    /**
     * Fixed serialization version for this result type.
     */
    private static final long serialVersionUID = 1L;

    /** 设备端存储文件名 */
    @ApiModelProperty("设备端存储文件名")
    private String audioName;

    /** 媒体库ID */
    @ApiModelProperty("媒体库ID")
    private Integer mediaId;

    /** 下载地址 */
    @ApiModelProperty("下载地址")
    private String downloadUrl;

    /** 上传时间(yyyy-MM-dd HH:mm:ss) */
    @ApiModelProperty("上传时间")
    private String uploadTime;

    /** 文件大小 */
    @ApiModelProperty("文件大小")
    private Long fileSize;

    /** 音频时长(秒) */
    @ApiModelProperty("音频时长(秒)")
    private Integer duration;
}
