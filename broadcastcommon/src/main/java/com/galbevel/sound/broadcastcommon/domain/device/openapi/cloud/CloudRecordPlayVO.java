/*
 * Form-bound request for uploading or linking an audio file and playing it on a device located by
 * serial number. Only the inherited snCode is validated; duration, timeType, downloadUrl and the
 * file are all optional here.
 */
package com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import org.springframework.web.multipart.MultipartFile;

/**
 * 原云平台文件上传并播放(表单参数组装; 上传文件优先于下载地址)
 */
@Getter
@Setter
@Accessors(chain = true)
@ApiModel("原云平台文件上传并播放")
public class CloudRecordPlayVO extends CloudBaseOperateVO {

    /**
     * Serialization version; the uploaded file field below is transient and is not part of the
     * serialized form.
     */
    private static final long serialVersionUID = 1L;

    /** 播放时长(秒)或次数 */
    @ApiModelProperty("播放时长(秒)或次数")
    private Integer duration;

    /** 播放方式(见 EnumTimeType, 缺省按次数) */
    @ApiModelProperty("播放方式")
    private Integer timeType;

    /** 音频文件下载地址 */
    @ApiModelProperty("音频文件下载地址")
    private String downloadUrl;

    /** 上传的音频文件 */
    @ApiModelProperty("上传的音频文件")
    private transient MultipartFile multipartFile;
}
