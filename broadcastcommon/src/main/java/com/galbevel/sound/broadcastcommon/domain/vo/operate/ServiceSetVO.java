/*
 * Request to point a device at an MQTT service, giving the platform connection ID, the login name
 * and password, and the port.
 */
package com.galbevel.sound.broadcastcommon.domain.vo.operate;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * 设备MQTT服务配置请求
 */
@Getter
@Setter
@Accessors(chain = true)
public class ServiceSetVO extends BaseOperateVO {

    private static final long serialVersionUID = 1L;

    /** 平台连接ID */
    private Long serviceId;

    /** 用户名 */
    private String username;

    /** 密码 */
    private String password;

    /** 服务端口 */
    private Integer port;
}
