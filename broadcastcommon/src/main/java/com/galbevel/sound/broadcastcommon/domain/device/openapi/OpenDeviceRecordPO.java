/*
 * Carries the parameters for looking up a device's recorded-audio files through the open API, with
 * each ID required only in its own validation group. A list request validated with QueryList must
 * carry deviceId and may leave recordId null; a detail request validated with QueryDetail checks
 * only recordId.
 */
package com.galbevel.sound.broadcastcommon.domain.device.openapi;

import com.galbevel.sound.broadcastcommon.validated.QueryDetail;
import com.galbevel.sound.broadcastcommon.validated.QueryList;
import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

/**
 * 开放API设备端录音采集文件查询: 列表按设备ID(QueryList), 详情按录音记录ID(QueryDetail)
 */
@Getter
@Setter
@Accessors(chain = true)
@ApiModel("开放API录音采集文件查询")
public class OpenDeviceRecordPO implements Serializable {

    /**
     * Fixed Java serialization version; changing it makes instances serialized under the old value
     * fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /** 设备ID(查询列表时必填) */
    @NotNull(message = "缺少设备ID", groups = QueryList.class)
    @ApiModelProperty("设备ID(查询列表时必填)")
    private Long deviceId;

    /** 录音记录ID(查询详情时必填) */
    @NotNull(message = "缺少录音记录ID", groups = QueryDetail.class)
    @ApiModelProperty("录音记录ID(查询详情时必填)")
    private Long recordId;
}
