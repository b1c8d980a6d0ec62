/*
 * Describes one audio file uploaded to a device, serving both as an upload result and as a list
 * entry. uploadStatus holds 1 for success and 2 for failure. audioInfoId is the media-library ID,
 * size is text rather than a number, and uploadTime is a formatted string, so each is serialized
 * as set.
 */
package com.galbevel.sound.broadcastcommon.domain.device.openapi.intranet;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 开放API音频文件上传至设备端的结果 / 已上传音频信息
 */
@Getter
@Setter
@Accessors(chain = true)
@ApiModel("开放API已上传音频信息")
public class IntranetAudioUploadVO implements Serializable {

    /**
     * Fixed serialization version for this upload record.
     */
    private static final long serialVersionUID = 1L;

    /** 设备ID */
    @ApiModelProperty("设备ID")
    private Long deviceId;

    /** 设备编号 */
    @ApiModelProperty("设备编号")
    private String imei;

    /** 上传状态: 1 成功, 2 失败 */
    @ApiModelProperty("上传状态(1 成功, 2 失败)")
    private Integer uploadStatus;

    /** 存储文件名 */
    @ApiModelProperty("存储文件名")
    private String storageName;

    /** 上传时间(yyyy-MM-dd HH:mm:ss) */
    @ApiModelProperty("上传时间")
    private String uploadTime;

    /** 媒体库ID */
    @ApiModelProperty("媒体库ID")
    private Long audioInfoId;

    /** 下载地址 */
    @ApiModelProperty("下载地址")
    private String downloadUrl;

    /** 文件大小 */
    @ApiModelProperty("文件大小")
    private String size;

    /** 音频时长(秒) */
    @ApiModelProperty("音频时长(秒)")
    private Integer duration;
}
