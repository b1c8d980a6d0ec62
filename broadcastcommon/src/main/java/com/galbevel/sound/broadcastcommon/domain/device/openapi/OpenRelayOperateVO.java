/*
 * Request body for switching a device's relay (power) through the open API. It adds one mandatory
 * status code to the fields inherited from OpenBaseOperateVO; a null relayStatus fails
 * default-group validation.
 */
package com.galbevel.sound.broadcastcommon.domain.device.openapi;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import javax.validation.constraints.NotNull;

/**
 * 开放API设备端电源(继电器)操作
 */
@Getter
@Setter
@Accessors(chain = true)
@ApiModel("开放API电源操作")
public class OpenRelayOperateVO extends OpenBaseOperateVO {

    /**
     * Own serialization version, independent of the parent class's value.
     */
    private static final long serialVersionUID = 1L;

    /** 继电器状态(见 EnumRelayStatus), 作用于全部端口 */
    @NotNull(message = "缺少继电器状态")
    @ApiModelProperty(value = "继电器状态", required = true)
    private Integer relayStatus;
}
