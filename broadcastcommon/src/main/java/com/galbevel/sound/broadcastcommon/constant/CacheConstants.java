/*
 * Holds expiry times for cached entries, several of which also set how long a caller waits for a
 * device reply. Values are seconds unless the field comment names hours or days.
 */
package com.galbevel.sound.broadcastcommon.constant;

/**
 * 缓存有效期(未注明单位的为秒)
 */
public class CacheConstants {

    /**
     * The private constructor blocks instantiation, since the class only carries constants.
     */
    private CacheConstants() {
    }

    /** 组织的子组织ID列表缓存有效期(小时) */
    public static final Integer DEPT_WITH_CHILDREN_EXPIRE = 2;

    /** 设备心跳缓存的默认有效期(设备未上报心跳间隔时), 到期视为离线 */
    public static final Integer HELLO_DEFAULT_EXPIRE = 60;

    /** 设备每日心跳记录列表的保存时间(天) */
    public static final Integer HELLO_LIST_DEFAULT_EXPIRE = 7;

    /** 指令下发缓存有效期, 也是等待设备回调的默认时长 */
    public static final Integer PUBLISH_DEFAULT_EXPIRE = 10;

    /** 情报板指令等待设备回调的时长 */
    public static final Integer PUBLISH_LED_DEFAULT_EXPIRE = 20;

    /** 音频上传(HZ/HZLAN)等待设备回调的时长 */
    public static final Integer PUBLISH_UPLOAD_DEFAULT_EXPIRE = 60;

    /** 音频上传(SONINC/ZDKH)等待设备回调的时长 */
    public static final Integer PUBLISH_SONIC_UPLOAD_DEFAULT_EXPIRE = 120;

    /** 设备回调处理结果的缓存有效期 */
    public static final Integer RECEIVER_PROCESS_DEFAULT_EXPIRE = 60;

    /** 设备基础信息回调的缓存有效期, 也是等待时长 */
    public static final Integer DEVICE_BASE_INFO_DEFAULT_EXPIRE = 10;

    /** 设备音频列表回调的缓存有效期 */
    public static final Integer RECEIVER_AUDIO_LIST_DEFAULT_EXPIRE = 10;
}
