/*
 * Serializable record of one published MQTT command, with setters that can be chained. Besides the
 * command fields it carries a device code list, a begin time, an end time and a nested
 * MqttReceiverRecord, and the class derives none of these from the others. Its year starts as the
 * current year from DateUtils and goes with the record into mapper calls.
 */
package com.galbevel.sound.messageplatform.dao.model;

import com.galbevel.sound.broadcastcommon.utils.DateUtils;

import java.io.Serializable;
import java.util.List;

//发布信息
public class MqttPublishRecord implements Serializable {

    private static final long serialVersionUID = 8897989902190218L;
    private Long id; //id
    private String deviceCode; //设备无线烧录码
    /**
     * Held next to the single deviceCode, and neither is filled from the other.
     */
    private List<String> deviceCodeList;
    private Integer actionId; //指令ID
    private String cmd; //指令
    private String topic; //主题
    private String publishContent; //发布命令内容
    private String remark;//备注
    /**
     * All three times are Long here, while MqttReceiverRecord keeps createAt as a Date and its
     * begin and end times as Strings, so values moved between the two classes need converting.
     */
    private Long createAt;
    private Long beginTime;
    private Long endTime;
    /**
     * Holds the receiver record object it is given; the setter stores that reference as is.
     */
    private MqttReceiverRecord mqttReceiverRecord;
    /**
     * Evaluated once when each instance is built, so a record made just before a year change keeps
     * the old year until setYear is called.
     */
    private String year = DateUtils.getThisYearDate();

    public Long getId() {
        return id;
    }

    /**
     * Each setter returns this, so a record can be built in one chain, as in new
     * MqttPublishRecord().setTopic(t).setCmd(c).
     */
    public MqttPublishRecord setId(Long id) {
        this.id = id;
        return this;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public MqttPublishRecord setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
        return this;
    }

    public List<String> getDeviceCodeList() {
        return deviceCodeList;
    }

    public MqttPublishRecord setDeviceCodeList(List<String> deviceCodeList) {
        this.deviceCodeList = deviceCodeList;
        return this;
    }

    public Integer getActionId() {
        return actionId;
    }

    public MqttPublishRecord setActionId(Integer actionId) {
        this.actionId = actionId;
        return this;
    }


    public String getCmd() {
        return cmd;
    }

    public MqttPublishRecord setCmd(String cmd) {
        this.cmd = cmd;
        return this;
    }

    public String getTopic() {
        return topic;
    }

    public MqttPublishRecord setTopic(String topic) {
        this.topic = topic;
        return this;
    }

    public String getPublishContent() {
        return publishContent;
    }

    public MqttPublishRecord setPublishContent(String publishContent) {
        this.publishContent = publishContent;
        return this;
    }

    public String getRemark() {
        return remark;
    }

    public MqttPublishRecord setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public Long getCreateAt() {
        return createAt;
    }

    public MqttPublishRecord setCreateAt(Long createAt) {
        this.createAt = createAt;
        return this;
    }

    public Long getBeginTime() {
        return beginTime;
    }

    public MqttPublishRecord setBeginTime(Long beginTime) {
        this.beginTime = beginTime;
        return this;
    }

    public Long getEndTime() {
        return endTime;
    }

    public MqttPublishRecord setEndTime(Long endTime) {
        this.endTime = endTime;
        return this;
    }

    public MqttReceiverRecord getMqttReceiverRecord() {
        return mqttReceiverRecord;
    }

    public MqttPublishRecord setMqttReceiverRecord(MqttReceiverRecord mqttReceiverRecord) {
        this.mqttReceiverRecord = mqttReceiverRecord;
        return this;
    }

    public String getYear() {
        return year;
    }

    /**
     * Overrides the construction-time year that the record otherwise carries into mapper calls.
     */
    public MqttPublishRecord setYear(String year) {
        this.year = year;
        return this;
    }
}
