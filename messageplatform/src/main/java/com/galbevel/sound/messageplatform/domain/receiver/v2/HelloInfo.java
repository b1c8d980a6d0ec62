/*
 * Holds the status a device reports in a heartbeat: storage, relays, volume, play state, signal
 * strength, battery readings and three signal-controller configurations kept as raw JSON objects.
 * Lombok generates the accessors with chainable setters. The exception is getIntervalTime, which
 * is written by hand so that a missing interval falls back to a shared default.
 */
package com.galbevel.sound.messageplatform.domain.receiver.v2;

import com.alibaba.fastjson.JSONObject;
import com.galbevel.sound.broadcastcommon.constant.CacheConstants;
import com.galbevel.sound.broadcastcommon.domain.device.PlayInfo;
import com.galbevel.sound.broadcastcommon.domain.device.RelayInfo;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

@Getter
@Setter
@Accessors(chain = true)
public class HelloInfo implements Serializable {

    private static final long serialVersionUID = -473287493204832L;

    /**
     * 剩余空间
     */
    private String freeSpace;

    /**
     * 继电器信息
     */
    private List<RelayInfo> relayList;

    /**
     * 当前音量
     */
    private String volume;

    /**
     * 播放状态 播放状态：1正在播放，2未播放，3正在插播，4正在循环播放
     */
    private Integer playStatus;

    /**
     * 心跳间隔时间
     */
    private Integer intervalTime;

    /**
     * 信号强度
     */
    private Integer rssi;

    /**
     * CPU电压
     */
    private String volt;

    /**
     * 串口波特率
     */
    private Integer baud;

    /**
     * 电池状态
     */
    private String stateCharge;

    /**
     * 电池温度
     */
    private String temperature;

    /**
     * 电池电量
     */
    private String acceleration;

    /**
     * 充电功率
     */
    private String speed;

    /**
     * 分贝大小
     */
    private String decibel;

    /**
     * 播放信息
     */
    private PlayInfo playInfo;

    /**
     * 通用信号机配置
     */
    private JSONObject axSignalConfig;

    /**
     * 海康威视信号机配置
     */
    private JSONObject hkSignalConfig;

    /**
     * IO信号机配置
     */
    private JSONObject ioSignalConfig;


    /**
     * Lombok does not generate a getter that already exists, so this method takes its place. The
     * field itself stays null when no value was set, and only reads through this getter see
     * CacheConstants.HELLO_DEFAULT_EXPIRE.
     */
    public Integer getIntervalTime() {
        if (intervalTime == null)
            return CacheConstants.HELLO_DEFAULT_EXPIRE;
        return intervalTime;
    }
}
