/*
 * Request body for sending text to an information board through the open API. It extends
 * OpenBaseOperateVO, so the parent's fields are bound and validated together with these. Both
 * fields here are in the default group: a null effectType is rejected, and so is content that is
 * null, empty or only whitespace.
 */
package com.galbevel.sound.broadcastcommon.domain.device.openapi;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * 开放API情报板下发
 */
@Getter
@Setter
@Accessors(chain = true)
@ApiModel("开放API情报板配置")
public class OpenInfoBoardSetVO extends OpenBaseOperateVO {

    /**
     * Each class in the hierarchy keeps its own serialization version, separate from the parent's.
     */
    private static final long serialVersionUID = 1L;

    /** 显示特效(见 EnumEffectType) */
    @NotNull(message = "缺少显示特效")
    @ApiModelProperty(value = "显示特效", required = true)
    private Integer effectType;

    /** 显示内容 */
    @NotBlank(message = "缺少显示内容")
    @ApiModelProperty(value = "显示内容", required = true)
    private String content;
}
