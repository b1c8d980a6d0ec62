/*
 * Request body for handling one pending alarm by hand. It inherits every strategy field of
 * ZoneAlarmStrategyVO and adds the alarm ID, which Bean Validation rejects when it is null, empty
 * or only whitespace.
 */
package com.galbevel.sound.broadcastcommon.domain.alarm;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import javax.validation.constraints.NotBlank;

/**
 * 待处置告警的手动处理(一键处置/放弃处置): 告警ID 加上下发的区域策略;
 * issueType 取 EnumIssueType 的 MANUALCONFIRM / MANUALABANDON / MANUALRESTORE
 */
@Getter
@Setter
@Accessors(chain = true)
@ApiModel("告警手动处理")
public class ManualAlarmProcessPO extends ZoneAlarmStrategyVO {

    private static final long serialVersionUID = 1L;

    /** 告警ID */
    @NotBlank(message = "缺少告警ID")
    @ApiModelProperty(value = "告警ID", required = true)
    private String alarmId;
}
