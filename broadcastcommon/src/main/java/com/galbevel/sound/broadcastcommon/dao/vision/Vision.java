/*
 * Carries what is needed to log in to one camera and pick its video channel: address, port, user
 * name, password and channel number. Vendor and pan-tilt support are stored as enum numbers, not
 * enum types, and deviceCode ties the camera to a broadcast device.
 */
package com.galbevel.sound.broadcastcommon.dao.vision;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 视觉设备（摄像机）
 */
@Getter
@Setter
@Accessors(chain = true)
public class Vision implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 视觉设备ID */
    private Long visionId;
    /** 名称 */
    private String visionName;
    /** 厂商（见 EnumVisionFactory） */
    private Integer factoryId;
    /** 是否有云台（见 EnumCommonStatus） */
    private Integer isPtz;
    /** 关联设备编号（一体化设备） */
    private String deviceCode;
    /** IP地址 */
    private String ipAddress;
    /** 端口 */
    private Integer port;
    /** 登录用户名 */
    private String userName;
    /** 登录密码 */
    private String password;
    /** 通道号 */
    private Integer channel;
    /** 创建时间（秒） */
    private Long createAt;
}
