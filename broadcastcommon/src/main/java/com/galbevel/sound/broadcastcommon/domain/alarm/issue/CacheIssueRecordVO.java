/*
 * Cached snapshot of the alert currently active in a zone: the zone and event, the strategy that
 * was issued, the per-device results and the stored issue record. Four fields share name and type
 * with StrategyEntity's fields, which lets a name-based property copy fill them. enumIssueType has
 * no counterpart here.
 */
package com.galbevel.sound.broadcastcommon.domain.alarm.issue;

import com.galbevel.sound.broadcastcommon.dao.alarm.AlarmEvent;
import com.galbevel.sound.broadcastcommon.dao.alarm.StrategyIssueRecord;
import com.galbevel.sound.broadcastcommon.dao.alarm.Zone;
import com.galbevel.sound.broadcastcommon.domain.alarm.ZoneAlarmStrategyVO;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * 区域正在进行的预警(缓存): 由下发的 StrategyEntity 复制同名属性, 再附上入库的下发记录
 */
@Getter
@Setter
@Accessors(chain = true)
public class CacheIssueRecordVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 区域 */
    private Zone zone;

    /** 预警事件 */
    private AlarmEvent alarmEvent;

    /** 下发的区域策略 */
    private ZoneAlarmStrategyVO zoneAlarmStrategyVO;

    /** 各设备下发结果 */
    private List<IssueContentVO> issueContentVOList;

    /** 下发记录 */
    private StrategyIssueRecord issueRecord;
}
