/*
 * Holds what a device reports when it powers on: code, core and IoT versions, hardware model, SIM
 * identifier, coordinates, network details, relay list and current volume. Lombok supplies the
 * getters and setters, and the setters return this for chaining.
 */
package com.galbevel.sound.messageplatform.domain.receiver.v2;

import com.galbevel.sound.broadcastcommon.domain.device.NetWorkInfo;
import com.galbevel.sound.broadcastcommon.domain.device.RelayInfo;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * Longitude, latitude and baud arrive as strings here, while HelloInfo holds baud as an Integer.
 * Copying baud between the two classes needs a conversion.
 */
@Getter
@Setter
@Accessors(chain = true)
public class StartInfo implements Serializable {

    /**
     * A fixed value lets instances serialized before a recompile still deserialize, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = -47349838290483L;
    /**
     * 设备内存容量
     */
    private String freeSpace;
    /**
     * 代码版本
     */
    private String codeVersion;
    /**
     * 核心版本
     */
    private String coreVersion;
    /**
     * ICCId
     */
    private String iccId;
    /**
     * 继电器信息
     */
    private List<RelayInfo> relayList;
    /**
     * 当前音量
     */
    private String volume;
    /**
     * 信号强度
     */
    private Integer rssi;
    /**
     * 硬件型号
     */
    private Integer hardwareModelId;
    /**
     * 硬件版本
     */
    private String hardwareVersion;
    /**
     * 型号发布时间
     */
    private String hardwareReleaseTime;
    /**
     * 经度
     */
    private String lng;
    /**
     * 设备纬度
     */
    private String lat;
    /**
     * 串口波特率
     */
    private String baud;
    /**
     * 网络信息
     */
    private NetWorkInfo netWork;
    /**
     * IOT版本
     */
    private String iotVersion;
    /**
     * 并联设备编号
     */
    private String byRes;


}
