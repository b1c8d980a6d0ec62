/*
 * Collects in one flat object the values a device callback can report: the command and topic,
 * publish and result ids, upload record ids and status, playback, voltage and volume readings, LED
 * display ids, relay states and the raw device text. Every field is a reference or wrapper that
 * stays null until its setter runs, so a callback fills only the fields it needs. Readers must
 * check for null before unboxing or using a value. Every setter returns this, so calls can be
 * chained.
 */
package com.galbevel.sound.messageplatform.domain.receiver.v1;

import com.alibaba.fastjson.JSONObject;
import com.galbevel.sound.broadcastcommon.domain.device.RelayInfo;

import java.io.Serializable;
import java.util.List;

public class BaseCallBackEntity implements Serializable {


    /**
     * A fixed id keeps serialized instances readable after compatible class changes; changing it
     * makes earlier serialized data fail with InvalidClassException.
     */
    private static final long serialVersionUID = -47832784329L;

    private String cmd;
    private String topic;
    private Long publishId;
    /**
     * A wrapper type, so a missing result stays null rather than 0; unboxing it to int without a
     * null check throws NullPointerException.
     */
    private Integer resultId;
    private String imei;
    /**
     * 成功失败消息
     */
    private String result;
    /**
     * Kept apart from audioUploadRecordId, so a callback can carry a file upload id, an audio
     * upload id, both, or neither.
     */
    private Long fileUploadRecordId;
    private Long audioUploadRecordId;
    private String filePath;
    /**
     * 播放状态 0，停止， 1播放中
     */
    private Integer playStatus;
    /**
     * 5v电压值
     */
    private Integer v5;
    /**
     * 12v的数值
     */
    private Integer v12;
    /**
     * 24v的电压数值
     */
    private Integer v24;

    /**
     * 多节目返回结构， 上传到云平台数据。
     */
    private JSONObject data;

    /**
     * 音频消息
     */
    private String audioList;
    /**
     * ledDisplayId and ledShowRecordId are set independently, so one may be null while the other
     * holds a value.
     */
    private Long ledDisplayId;
    private Long ledShowRecordId;

    /**
     * 当前音量
     */
    private String volume;

    /**
     * 设备原始数据
     */
    private String receiverData;

    /**
     * 上传状态
     */
    private Integer uploadStatus;

    /**
     * 麦克风上传文件ID
     */
    private Long micRecordId;

    /**
     * 操作命令ID
     */
    private Integer actionId;

    /**
     * 继电器
     */
    private List<RelayInfo> relayList;

    /**
     * Leaves every field null; a callback is built by chaining setters on this empty instance.
     */
    public BaseCallBackEntity() {
    }

    public String getCmd() {
        return cmd;
    }

    public BaseCallBackEntity setCmd(String cmd) {
        this.cmd = cmd;
        return this;
    }

    public String getTopic() {
        return topic;
    }

    public BaseCallBackEntity setTopic(String topic) {
        this.topic = topic;
        return this;
    }

    public Long getPublishId() {
        return publishId;
    }

    public BaseCallBackEntity setPublishId(Long publishId) {
        this.publishId = publishId;
        return this;
    }

    public Integer getResultId() {
        return resultId;
    }

    public BaseCallBackEntity setResultId(Integer resultId) {
        this.resultId = resultId;
        return this;
    }

    public String getImei() {
        return imei;
    }

    public BaseCallBackEntity setImei(String imei) {
        this.imei = imei;
        return this;
    }

    public String getResult() {
        return result;
    }

    public BaseCallBackEntity setResult(String result) {
        this.result = result;
        return this;
    }

    public Long getFileUploadRecordId() {
        return fileUploadRecordId;
    }

    public BaseCallBackEntity setFileUploadRecordId(Long fileUploadRecordId) {
        this.fileUploadRecordId = fileUploadRecordId;
        return this;
    }

    public String getFilePath() {
        return filePath;
    }

    public BaseCallBackEntity setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public Integer getPlayStatus() {
        return playStatus;
    }

    public BaseCallBackEntity setPlayStatus(Integer playStatus) {
        this.playStatus = playStatus;
        return this;
    }

    public JSONObject getData() {
        return data;
    }

    /**
     * Keeps the given JSONObject reference, so later edits by the caller or by readers show
     * through this entity; values read back from the map come out as Object and must be cast or
     * converted.
     */
    public BaseCallBackEntity setData(JSONObject data) {
        this.data = data;
        return this;
    }

    public Integer getV5() {
        return v5;
    }

    public BaseCallBackEntity setV5(Integer v5) {
        this.v5 = v5;
        return this;
    }

    public Integer getV12() {
        return v12;
    }

    public BaseCallBackEntity setV12(Integer v12) {
        this.v12 = v12;
        return this;
    }

    public Integer getV24() {
        return v24;
    }

    public BaseCallBackEntity setV24(Integer v24) {
        this.v24 = v24;
        return this;
    }

    public String getAudioList() {
        return audioList;
    }

    /**
     * The audio entries are held as one String and are not parsed or split here.
     */
    public BaseCallBackEntity setAudioList(String audioList) {
        this.audioList = audioList;
        return this;
    }

    public Long getLedDisplayId() {
        return ledDisplayId;
    }

    public BaseCallBackEntity setLedDisplayId(Long ledDisplayId) {
        this.ledDisplayId = ledDisplayId;
        return this;
    }

    public String getVolume() {
        return volume;
    }

    /**
     * Volume is stored as text rather than a number, so any parsing or range check is left to
     * callers.
     */
    public BaseCallBackEntity setVolume(String volume) {
        this.volume = volume;
        return this;
    }

    public String getReceiverData() {
        return receiverData;
    }

    public BaseCallBackEntity setReceiverData(String receiverData) {
        this.receiverData = receiverData;
        return this;
    }

    public Long getAudioUploadRecordId() {
        return audioUploadRecordId;
    }

    public BaseCallBackEntity setAudioUploadRecordId(Long audioUploadRecordId) {
        this.audioUploadRecordId = audioUploadRecordId;
        return this;
    }

    public Long getLedShowRecordId() {
        return ledShowRecordId;
    }

    public BaseCallBackEntity setLedShowRecordId(Long ledShowRecordId) {
        this.ledShowRecordId = ledShowRecordId;
        return this;
    }

    public Integer getUploadStatus() {
        return uploadStatus;
    }

    public BaseCallBackEntity setUploadStatus(Integer uploadStatus) {
        this.uploadStatus = uploadStatus;
        return this;
    }

    public Long getMicRecordId() {
        return micRecordId;
    }

    public BaseCallBackEntity setMicRecordId(Long micRecordId) {
        this.micRecordId = micRecordId;
        return this;
    }

    public Integer getActionId() {
        return actionId;
    }

    public BaseCallBackEntity setActionId(Integer actionId) {
        this.actionId = actionId;
        return this;
    }

    public List<RelayInfo> getRelayList() {
        return relayList;
    }

    /**
     * Stores the caller's list reference without copying; Java serialization of this entity fails
     * unless that list and each RelayInfo in it are serializable.
     */
    public BaseCallBackEntity setRelayList(List<RelayInfo> relayList) {
        this.relayList = relayList;
        return this;
    }
}
