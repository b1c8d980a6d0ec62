/*
 * Gathers general constants. DEFAULT_PLATFORM_ID takes its value from
 * DeviceConstants.DEFAULT_PLATFORM_ID, so both names hold 0.
 */
package com.galbevel.sound.broadcastcommon.constant;

/**
 * 通用常量
 */
public class Constants {

    private Constants() {
    }

    /** 默认平台连接ID(设备开机上报后使用本平台) */
    public static final Integer DEFAULT_PLATFORM_ID = DeviceConstants.DEFAULT_PLATFORM_ID;

    /** IO信号智能网关模式下设备上报告警的触发间隔(秒) */
    public static final Integer IO_TRIGGER_INTERVAL_TIME = 5;

    /** 音频上传校验大小(KB): 超过时HZ/HZLAN设备转为后台上传 */
    public static final Long UPLOAD_VALIDATE_SIZE = 1024L;
}
