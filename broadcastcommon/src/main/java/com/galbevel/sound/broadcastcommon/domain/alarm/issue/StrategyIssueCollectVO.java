/*
 * Gathers the work for one strategy issue: the zone and event it belongs to, and one
 * AlarmDeviceIssueEntity per device, each holding that device's audio, relay and info board tasks.
 */
package com.galbevel.sound.broadcastcommon.domain.alarm.issue;

import com.galbevel.sound.broadcastcommon.dao.alarm.AlarmEvent;
import com.galbevel.sound.broadcastcommon.dao.alarm.Zone;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * 一次策略下发的集合: 区域、预警事件及区域内各设备的下发任务
 */
@Getter
@Setter
@Accessors(chain = true)
public class StrategyIssueCollectVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 区域 */
    private Zone zone;

    /** 预警事件 */
    private AlarmEvent alarmEvent;

    /** 各设备下发任务 */
    private List<AlarmDeviceIssueEntity> alarmDeviceIssueList;
}
