/*
 * Declares no fields, so an instance carries no network values.
 */
package com.galbevel.sound.broadcastcommon.domain.device;

import java.io.Serializable;

/**
 * V2设备开机上报中的网络信息。
 * 服务端不读取其中的字段。
 */
public class NetWorkInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
