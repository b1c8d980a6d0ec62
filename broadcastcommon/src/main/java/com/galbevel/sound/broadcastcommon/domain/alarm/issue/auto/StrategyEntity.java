/*
 * Carries one strategy through issuing: the zone, the event, the zone strategy with its audio,
 * relay and info board parts, and the issue type. The issue type is an EnumIssueType value, not
 * the Integer code that ZoneAlarmStrategyVO uses. issueContentVOList has room for per-device
 * results. Every field except enumIssueType lines up by name with CacheIssueRecordVO.
 */
package com.galbevel.sound.broadcastcommon.domain.alarm.issue.auto;

import com.galbevel.sound.broadcastcommon.dao.alarm.AlarmEvent;
import com.galbevel.sound.broadcastcommon.dao.alarm.Zone;
import com.galbevel.sound.broadcastcommon.domain.alarm.ZoneAlarmStrategyVO;
import com.galbevel.sound.broadcastcommon.domain.alarm.issue.IssueContentVO;
import com.galbevel.sound.broadcastcommon.enums.alarm.EnumIssueType;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * 待下发(或已下发)的策略: 区域、预警事件、区域策略, 以及下发类型与各设备下发结果
 */
@Getter
@Setter
@Accessors(chain = true)
public class StrategyEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 区域 */
    private Zone zone;

    /** 预警事件 */
    private AlarmEvent alarmEvent;

    /** 区域策略 */
    private ZoneAlarmStrategyVO zoneAlarmStrategyVO;

    /** 下发类型 */
    private EnumIssueType enumIssueType;

    /** 各设备下发结果 */
    private List<IssueContentVO> issueContentVOList;
}
