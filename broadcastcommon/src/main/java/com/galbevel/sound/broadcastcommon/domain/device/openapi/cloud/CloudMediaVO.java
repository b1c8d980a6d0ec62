/*
 * Describes one media-library audio file, and doubles as the request body for deleting one.
 * mediaId is checked only when validated with the Delete group; other uses leave it optional and
 * no other field is checked. fileName joins the ID and the format, so ID 7 with format wav gives
 * 7.wav.
 */
package com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud;

import com.galbevel.sound.broadcastcommon.validated.Delete;
import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

/**
 * 原云平台媒体库音频文件
 */
@Getter
@Setter
@Accessors(chain = true)
@ApiModel("原云平台媒体库音频文件")
public class CloudMediaVO implements Serializable {

    /**
     * Serialization version of this media record.
     */
    private static final long serialVersionUID = 1L;

    /** 媒体库ID */
    @NotNull(message = "缺少媒体库ID", groups = Delete.class)
    @ApiModelProperty("媒体库ID(删除时必填)")
    private Integer mediaId;

    /** 原文件名 */
    @ApiModelProperty("原文件名")
    private String originName;

    /** 文件格式 */
    @ApiModelProperty("文件格式")
    private String format;

    /** 文件类型(0 音频) */
    @ApiModelProperty("文件类型(0 音频)")
    private Integer fileType;

    /** 来源类型 */
    @ApiModelProperty("来源类型")
    private Integer sourceType;

    /** 文件名称({媒体库ID}.{格式}) */
    @ApiModelProperty("文件名称(<媒体库ID>.<格式>)")
    private String fileName;

    /** 下载地址 */
    @ApiModelProperty("下载地址")
    private String url;
}
