/*
 * Describes one message broker a device connects to: its address and port, the login name and
 * password, the topic a device publishes on and the one it subscribes to, and the creation time in
 * seconds.
 */
package com.galbevel.sound.broadcastcommon.dao.system;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 平台连接（设备连接的 MQTT 服务）
 */
@Getter
@Setter
@Accessors(chain = true)
public class PlatformConnection implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 平台连接ID */
    private Integer platformId;
    /** 平台名称 */
    private String platformName;
    /** 服务地址 */
    private String serverAddress;
    /** 服务端口 */
    private Integer port;
    /** 用户名 */
    private String username;
    /** 密码 */
    private String password;
    /** 设备发布主题 */
    private String pubTopic;
    /** 设备订阅主题 */
    private String subTopic;
    /** 创建时间（秒） */
    private Long createAt;
}
