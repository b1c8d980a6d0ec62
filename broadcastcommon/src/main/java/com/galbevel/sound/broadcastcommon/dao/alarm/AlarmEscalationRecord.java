/*
 * Row for one alarm reported by an external platform or the SDK, keeping the raw JSON body
 * alongside its identifiers and handling state. alarmId is the only field with a constraint, and
 * that constraint applies only when validating against the QueryProcess group.
 */
package com.galbevel.sound.broadcastcommon.dao.alarm;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;

/**
 * 告警上报记录（第三方告警平台、海康 SDK 上报的告警）
 */
@Getter
@Setter
@Accessors(chain = true)
public class AlarmEscalationRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 查询待处置告警信息的校验分组 */
    public interface QueryProcess {
    }

    /** 上报记录ID */
    private Long escalationId;
    /** 告警ID（来源平台的告警编号） */
    @NotBlank(message = "告警ID不能为空", groups = QueryProcess.class)
    private String alarmId;
    /** 事件类型 */
    private String eventType;
    /** 告警来源平台（见 EnumEscalationSourceType） */
    private Integer sourceType;
    /** 发现设备编码 */
    private String discoveryCode;
    /** 上报内容（原始JSON） */
    private String content;
    /** 处理状态（见 EnumEscalationHandlerStatus） */
    private Integer handleStatus;
    /** 处理结果 */
    private String handleResult;
    /** 上报时间（秒） */
    private Long createAt;
}
