/*
 * Links a stored alarm report to the strategy chosen for it, so both pass together through
 * automatic issuing. The page address is a separate field because it concerns manual follow-up
 * rather than the strategy.
 */
package com.galbevel.sound.broadcastcommon.domain.alarm.issue.auto;

import com.galbevel.sound.broadcastcommon.dao.alarm.AlarmEscalationRecord;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 上报的告警: 告警上报记录与要自动下发的策略;
 * 关联的策略需人工二次处置时, 带回待处置告警页面地址
 */
@Getter
@Setter
@Accessors(chain = true)
public class BatchAlarmEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 告警上报记录 */
    private AlarmEscalationRecord alarmEscalationRecord;

    /** 自动下发的策略 */
    private StrategyEntity strategyEntity;

    /** 待处置告警页面地址 */
    private String alarmProcessUrl;
}
