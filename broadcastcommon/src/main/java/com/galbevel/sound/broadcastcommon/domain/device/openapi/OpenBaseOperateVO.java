/*
 * Base request for Open API device operations, which finds the device by deviceId. Its @NotNull
 * constraint belongs to both the Default and QueryDetail groups. Validating with QueryDetail
 * therefore checks deviceId alone, while subclass fields declared without groups are checked only
 * under Default.
 */
package com.galbevel.sound.broadcastcommon.domain.device.openapi;

import com.galbevel.sound.broadcastcommon.validated.QueryDetail;
import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

import javax.validation.constraints.NotNull;
import javax.validation.groups.Default;

/**
 * 开放API设备操作基础参数(按设备ID定位设备; 停止播放、重启、查询已上传音频列表共用)
 */
@Getter
@Setter
@Accessors(chain = true)
@ApiModel("开放API设备操作基础参数")
public class OpenBaseOperateVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 设备ID */
    @NotNull(message = "缺少设备ID", groups = {Default.class, QueryDetail.class})
    @ApiModelProperty(value = "设备ID", required = true)
    private Long deviceId;
}
