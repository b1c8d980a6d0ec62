/*
 * Keeps the integer handles returned by an SDK login and an arming step for one device IP, so the
 * session and its alarm channel can be referred to later.
 */
package com.galbevel.sound.broadcastcommon.dao.sdk;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * SDK 登录信息（海康设备登录结果）
 */
@Getter
@Setter
@Accessors(chain = true)
public class SDKEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 登录句柄（NET_DVR_Login_V40 返回的用户ID） */
    private Integer userId;
    /** 设备IP地址 */
    private String ipAddress;
    /** 布防句柄 */
    private Integer alarmHandle;
}
