/*
 * Holds one flat record of device status values: identity (imei, iccId, topic, cmd), firmware and
 * hardware versions, storage type and space, volume and power readings, coordinates, reboot
 * reason, baud rate, IP address, relay states and an LED board description. Every value is stored
 * exactly as given. Numbers sit in nullable Integer fields, and measurements such as space,
 * volume, voltage and coordinates sit in Strings, so nothing is parsed or range-checked here.
 * Every setter returns this, so callers can fill only the fields a report contains and chain the
 * calls.
 */
package com.galbevel.sound.messageplatform.domain.receiver.v1;

import com.galbevel.sound.broadcastcommon.domain.device.RelayInfo;
import com.galbevel.sound.broadcastcommon.domain.mqtt.receiver.InfoBoardInfo;

import java.io.Serializable;
import java.util.List;

public class StartInfo implements Serializable {

    /**
     * A fixed id keeps previously serialized StartInfo objects readable after compatible changes;
     * changing it makes them fail to deserialize.
     */
    private static final long serialVersionUID = 8920910213802101L;
    /**
     * 订阅消息主题
     */
    private String topic;
    private String imei;
    private String cmd;

    /**
     * 设备类型， 1-IOT，单工，2-HK,双工
     */
    private Integer deviceType;

    /**
     * 版本号
     */
    private String version;

    /**
     * 无线卡号
     */
    private String iccId;

    /**
     * flash空间使用情况
     */
    private String flashSpace;

    /**
     * 保存方式，0-SD卡，1-flash
     */
    private Integer storageType;

    /**
     * SD卡空间使用率
     */
    private String sdcardSpace;

    /**
     * 当前音量
     */
    private String volume;

    /**
     * 如当前连接的是电源电压值，要除以10且乘以1000才能得到电源电压值，单位毫伏
     */
    private String volt;

    /**
     * 5v电源,0:未连接,1:已连接
     */
    private Integer v5;
    /**
     * 12v电源,0:未连接,1:已连接
     */
    private Integer v12;
    /**
     * 24v电源,0:未连接,1:已连接
     */
    private Integer v24;

    /**
     * iot的版本号。
     */
    private String iotVersion;

    /**
     * 监听状态
     */
    private Integer monitorStatus;

    /**
     * 经度
     */
    private String lng;
    /**
     * 纬度
     */
    private String lat;

    /**
     * 项目。
     */
    private String project;

    /**
     * 重启原因。1，程序重启。2，设备掉电重启。3，掉电重启，手动重启，无电池或电池没电。
     */
    private Integer rebootReason;

    /**
     * 波特率。
     */
    private Integer baud;

    /**
     * IP地址。
     */
    private String ipAddress;

    /**
     * 硬件型号
     */
    private Integer hardwareModelId;

    /**
     * 硬件版本
     */
    private String hardwareVersion;

    /**
     * 继电器
     */
    private List<RelayInfo> relayList;

    /**
     * LED板
     */
    private InfoBoardInfo infoBoardInfo;

    /**
     * Starts with every field null, so an unset Integer such as deviceType, storageType or
     * rebootReason reads as null, not 0, and unboxing it throws NullPointerException.
     */
    public StartInfo() {
    }

    public String getTopic() {
        return topic;
    }

    public StartInfo setTopic(String topic) {
        this.topic = topic;
        return this;
    }

    public String getImei() {
        return imei;
    }

    public StartInfo setImei(String imei) {
        this.imei = imei;
        return this;
    }

    public String getCmd() {
        return cmd;
    }

    public StartInfo setCmd(String cmd) {
        this.cmd = cmd;
        return this;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    /**
     * Accepts any Integer, null included; nothing here limits it to the documented device types.
     */
    public StartInfo setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public StartInfo setVersion(String version) {
        this.version = version;
        return this;
    }

    public String getIccId() {
        return iccId;
    }

    public StartInfo setIccId(String iccId) {
        this.iccId = iccId;
        return this;
    }

    public String getFlashSpace() {
        return flashSpace;
    }

    public StartInfo setFlashSpace(String flashSpace) {
        this.flashSpace = flashSpace;
        return this;
    }

    public Integer getStorageType() {
        return storageType;
    }

    public StartInfo setStorageType(Integer storageType) {
        this.storageType = storageType;
        return this;
    }

    public String getSdcardSpace() {
        return sdcardSpace;
    }

    public StartInfo setSdcardSpace(String sdcardSpace) {
        this.sdcardSpace = sdcardSpace;
        return this;
    }

    public String getVolume() {
        return volume;
    }

    public StartInfo setVolume(String volume) {
        this.volume = volume;
        return this;
    }

    public String getVolt() {
        return volt;
    }

    /**
     * Stores the raw string only; the millivolt conversion described on the field is never applied
     * in this class, so readers must parse the text themselves and handle null or non-numeric
     * values.
     */
    public StartInfo setVolt(String volt) {
        this.volt = volt;
        return this;
    }

    public Integer getV5() {
        return v5;
    }

    /**
     * v5, v12 and v24 are independent fields; setting one leaves the others untouched, so a report
     * may carry any mix of values, including null.
     */
    public StartInfo setV5(Integer v5) {
        this.v5 = v5;
        return this;
    }

    public Integer getV12() {
        return v12;
    }

    public StartInfo setV12(Integer v12) {
        this.v12 = v12;
        return this;
    }

    public Integer getV24() {
        return v24;
    }

    public StartInfo setV24(Integer v24) {
        this.v24 = v24;
        return this;
    }

    public String getIotVersion() {
        return iotVersion;
    }

    public StartInfo setIotVersion(String iotVersion) {
        this.iotVersion = iotVersion;
        return this;
    }

    /**
     * Static, so it is called on the class; returns the serialVersionUID constant boxed as a Long.
     */
    public static Long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getLng() {
        return lng;
    }

    /**
     * Longitude and latitude are separate Strings with no parsing or range check, so a report can
     * set one without the other.
     */
    public StartInfo setLng(String lng) {
        this.lng = lng;
        return this;
    }

    public String getLat() {
        return lat;
    }

    public StartInfo setLat(String lat) {
        this.lat = lat;
        return this;
    }

    public Integer getMonitorStatus() {
        return monitorStatus;
    }

    /**
     * The same nullable Integer type as HkSignalConfig's monitorStatus; the two are set
     * independently.
     */
    public StartInfo setMonitorStatus(Integer monitorStatus) {
        this.monitorStatus = monitorStatus;
        return this;
    }

    public String getProject() {
        return project;
    }

    public StartInfo setProject(String project) {
        this.project = project;
        return this;
    }

    public Integer getRebootReason() {
        return rebootReason;
    }

    /**
     * Stored as given; no mapping from the numeric reason to text happens here.
     */
    public StartInfo setRebootReason(Integer rebootReason) {
        this.rebootReason = rebootReason;
        return this;
    }

    public Integer getBaud() {
        return baud;
    }

    public StartInfo setBaud(Integer baud) {
        this.baud = baud;
        return this;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * Held as text without validation, so it may be an IPv4 literal, an IPv6 literal or any other
     * string.
     */
    public StartInfo setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
        return this;
    }

    public Integer getHardwareModelId() {
        return hardwareModelId;
    }

    public StartInfo setHardwareModelId(Integer hardwareModelId) {
        this.hardwareModelId = hardwareModelId;
        return this;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public StartInfo setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
        return this;
    }

    public List<RelayInfo> getRelayList() {
        return relayList;
    }

    /**
     * Keeps the caller's List<RelayInfo> reference, the same element type BaseCallBackEntity
     * carries; serializing this object fails unless the list and its elements are serializable.
     */
    public StartInfo setRelayList(List<RelayInfo> relayList) {
        this.relayList = relayList;
        return this;
    }

    public InfoBoardInfo getInfoBoardInfo() {
        return infoBoardInfo;
    }

    /**
     * Stores the reference as given; null means no board details were set.
     */
    public StartInfo setInfoBoardInfo(InfoBoardInfo infoBoardInfo) {
        this.infoBoardInfo = infoBoardInfo;
        return this;
    }
}
