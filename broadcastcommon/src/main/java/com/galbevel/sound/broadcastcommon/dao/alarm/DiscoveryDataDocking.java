/*
 * Row for a camera or alarm host connected through an SDK, holding the address and credentials
 * used to log in plus the current arming state. For HK SDK devices, discoveryCode repeats the IP
 * address.
 */
package com.galbevel.sound.broadcastcommon.dao.alarm;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 发现设备对接（SDK 对接的摄像机/报警主机）
 */
@Getter
@Setter
@Accessors(chain = true)
public class DiscoveryDataDocking implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 对接记录ID */
    private Integer id;
    /** 发现设备编码（海康SDK设备为其IP地址） */
    private String discoveryCode;
    /** 接入来源平台（见 EnumEscalationSourceType，HKSDK 为SDK布防设备） */
    private Integer sourceType;
    /** 所属区域ID */
    private Integer zoneId;
    /** 设备IP地址 */
    private String ipAddress;
    /** 设备端口 */
    private Integer port;
    /** 登录用户名 */
    private String userName;
    /** 登录密码 */
    private String password;
    /** 布防状态（见 alarm.EnumMonitorStatus） */
    private Integer monitorStatus;
    /** 创建时间（秒） */
    private Long createAt;
}
