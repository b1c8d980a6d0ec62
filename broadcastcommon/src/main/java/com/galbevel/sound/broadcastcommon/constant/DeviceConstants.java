/*
 * Holds device constants. The platform ID 0 here is also exposed through
 * Constants.DEFAULT_PLATFORM_ID.
 */
package com.galbevel.sound.broadcastcommon.constant;

/**
 * 设备常量
 */
public class DeviceConstants {

    private DeviceConstants() {
    }

    /** 默认平台连接ID(设备开机上报后使用本平台) */
    public static final Integer DEFAULT_PLATFORM_ID = 0;
}
