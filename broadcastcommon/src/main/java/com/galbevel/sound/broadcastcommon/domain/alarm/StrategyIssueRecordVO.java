/*
 * Response view of one strategy issue. It names the zone and event by both ID or type and display
 * name, and gives the issue type as its EnumIssueType number plus a ready-made description. It
 * also holds one IssueContentVO per device and the issue time in seconds.
 */
package com.galbevel.sound.broadcastcommon.domain.alarm;

import com.galbevel.sound.broadcastcommon.domain.alarm.issue.IssueContentVO;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * 策略下发记录(返回给调用方): 区域、事件、下发类型及各设备的下发结果
 */
@Getter
@Setter
@Accessors(chain = true)
public class StrategyIssueRecordVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 下发记录ID */
    private Long issueRecordId;

    /** 区域ID */
    private Integer zoneId;

    /** 区域名称 */
    private String zoneName;

    /** 预警事件类型 */
    private String eventType;

    /** 预警事件名称 */
    private String eventName;

    /** 下发类型(见 EnumIssueType) */
    private Integer issueType;

    /** 下发类型描述 */
    private String issueTypeDes;

    /** 各设备下发结果 */
    private List<IssueContentVO> issueContentList;

    /** 下发时间(秒) */
    private Long createAt;
}
