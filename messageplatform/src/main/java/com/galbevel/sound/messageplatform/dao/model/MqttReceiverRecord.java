/*
 * Serializable record of one message received over MQTT, with setters that can be chained, tied to
 * a publish record by publishId. Besides the message fields it carries a device code list, begin
 * and end times as Strings, and start and pageSize values that the class itself never sets. Its
 * year starts as the current year from DateUtils and goes with the record into receiver mapper
 * calls.
 */
package com.galbevel.sound.messageplatform.dao.model;

import com.galbevel.sound.broadcastcommon.utils.DateUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class MqttReceiverRecord implements Serializable {
    private static final long serialVersionUID = -798390127991218L;
    private Long id; //接收消息记录id
    private Long publishId;//发布信息记录ID
    private String topic; //主题
    private String deviceCode; //设备无线烧录码
    /**
     * A list held beside the single deviceCode; neither is derived from the other.
     */
    private List<String> deviceCodeList;
    private String cmd; //返回指令
    private String receiverContent; //接收返回指令内容
    private Integer resultId; //返回指令ID
    private String result; //返回指令解析内容
    private String handlerResult;//返回处理结果
    /**
     * createAt is a Date while beginTime and endTime are Strings, and the class does no parsing,
     * so whoever fills the two Strings decides their format.
     */
    private Date createAt;
    private String beginTime;
    private String endTime;
    /**
     * Both are boxed and stay null until set, and nothing here checks that they are positive or
     * agree with each other.
     */
    private Integer start;
    private Integer pageSize;
    /**
     * Computed once per instance, like the publish record's year, so a record created before a
     * year change keeps that year until setYear is called.
     */
    private String year = DateUtils.getThisYearDate();

    public Long getId() {
        return id;
    }

    /**
     * Setters return this for chaining, as in new
     * MqttReceiverRecord().setPublishId(id).setTopic(topic).
     */
    public MqttReceiverRecord setId(Long id) {
        this.id = id;
        return this;
    }

    public Long getPublishId() {
        return publishId;
    }

    public MqttReceiverRecord setPublishId(Long publishId) {
        this.publishId = publishId;
        return this;
    }

    public String getTopic() {
        return topic;
    }

    public MqttReceiverRecord setTopic(String topic) {
        this.topic = topic;
        return this;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public MqttReceiverRecord setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
        return this;
    }

    public List<String> getDeviceCodeList() {
        return deviceCodeList;
    }

    public MqttReceiverRecord setDeviceCodeList(List<String> deviceCodeList) {
        this.deviceCodeList = deviceCodeList;
        return this;
    }

    public String getCmd() {
        return cmd;
    }

    public MqttReceiverRecord setCmd(String cmd) {
        this.cmd = cmd;
        return this;
    }

    public String getReceiverContent() {
        return receiverContent;
    }

    public MqttReceiverRecord setReceiverContent(String receiverContent) {
        this.receiverContent = receiverContent;
        return this;
    }

    public Integer getResultId() {
        return resultId;
    }

    public MqttReceiverRecord setResultId(Integer resultId) {
        this.resultId = resultId;
        return this;
    }

    public String getResult() {
        return result;
    }

    public MqttReceiverRecord setResult(String result) {
        this.result = result;
        return this;
    }

    public String getHandlerResult() {
        return handlerResult;
    }

    public MqttReceiverRecord setHandlerResult(String handlerResult) {
        this.handlerResult = handlerResult;
        return this;
    }

    public Date getCreateAt() {
        return createAt;
    }

    public MqttReceiverRecord setCreateAt(Date createAt) {
        this.createAt = createAt;
        return this;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public MqttReceiverRecord setBeginTime(String beginTime) {
        this.beginTime = beginTime;
        return this;
    }

    public String getEndTime() {
        return endTime;
    }

    public MqttReceiverRecord setEndTime(String endTime) {
        this.endTime = endTime;
        return this;
    }

    public Integer getStart() {
        return start;
    }

    public MqttReceiverRecord setStart(Integer start) {
        this.start = start;
        return this;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public MqttReceiverRecord setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public String getYear() {
        return year;
    }

    /**
     * Replaces the construction-time year that the record otherwise carries into mapper calls.
     */
    public MqttReceiverRecord setYear(String year) {
        this.year = year;
        return this;
    }
}
