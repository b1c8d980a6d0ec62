/*
 * Row for an alarm zone whose devices and alarm methods are stored as comma-separated strings.
 * Readers split on commas, so "1,2,3" yields three strategy-type codes.
 */
package com.galbevel.sound.broadcastcommon.dao.alarm;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 预警区域
 */
@Getter
@Setter
@Accessors(chain = true)
public class Zone implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 区域ID */
    private Integer zoneId;
    /** 区域名称 */
    private String zoneName;
    /** 预警设备编号，逗号分隔（如 "A1,B2"） */
    private String deviceCodes;
    /** 预警方式，EnumAlarmStrategyType 编码逗号分隔（如 "1,2,3"） */
    private String alarmType;
    /** 启用状态（见 EnumCommonStatus） */
    private Integer useStatus;
    /** 所属部门ID */
    private Integer deptId;
    /** 创建时间（秒） */
    private Long createAt;
}
