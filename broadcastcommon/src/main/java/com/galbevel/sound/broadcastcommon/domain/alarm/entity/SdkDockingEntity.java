/*
 * Holds the address, port, user name and password for an SDK login to a discovered device.
 * DiscoveryDataDockingVO pairs it with the stored docking record ID.
 */
package com.galbevel.sound.broadcastcommon.domain.alarm.entity;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * SDK 对接登录信息(海康 NET_DVR_Login_V40)
 */
@Getter
@Setter
@Accessors(chain = true)
public class SdkDockingEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 设备IP地址 */
    private String ipAddress;

    /** 设备端口 */
    private Integer port;

    /** 登录用户名 */
    private String userName;

    /** 登录密码 */
    private String password;
}
