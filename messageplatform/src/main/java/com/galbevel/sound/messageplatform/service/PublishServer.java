package com.galbevel.sound.messageplatform.service;

import com.alibaba.fastjson.JSONObject;
import com.galbevel.sound.broadcastcommon.core.domain.CommonResponse;
import com.galbevel.sound.broadcastcommon.dao.device.Device;
import com.galbevel.sound.broadcastcommon.dao.mediaLibrary.AudioUploadRecord;
import com.galbevel.sound.broadcastcommon.domain.device.operate.AudioInfoBean;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.AudioDeleteVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.AudioPlayVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.AudioStopVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.AudioUploadVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.AxSignalSetVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.BaseOperateVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.BatchPublishCollectVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.HkSignalSetVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.InfoBoardOperateVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.IoSignalSetVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.IotVersionSetVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.MicRecordVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.OtaUpgradeVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.PtzOperateVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.RSWriteVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.RebootTaskSetVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.RecordPlayVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.RelayListVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.ServiceSetVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.SignalSwitchVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.SpeechSynthesisPlayVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.StreamPlayVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.VolumeAdaptationSchemaSetVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.VolumeSetVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.WxRecordPlayVO;
import com.galbevel.sound.broadcastcommon.enums.ptz.EnumPtzOperate;
import com.galbevel.sound.messageplatform.dao.model.MqttPublishRecord;
import com.galbevel.sound.messageplatform.domain.publish.PublishBean;

import java.util.List;

/**
 * 设备操作类
 **/
public interface PublishServer {
    /**
     * 根据发布tid查询发布记录
     *
     * @param publishId
     * @return
     */
    MqttPublishRecord selectPublishRecord(Long publishId);

    /**
     * Stores one MQTT publish record. selectPublishRecord reads records back by their Long publish
     * id.
     */
    void insertPublishRecord(MqttPublishRecord publishRecord);

    /**
     * Cache lookup by publish id that returns the typed PublishBean. getPublishObjectFromCache
     * takes the same id and returns the entry as a fastjson JSONObject instead.
     */
    PublishBean getPublishFromCache(Long publishId);

    /**
     * Same publish id lookup as getPublishFromCache, but the result is an untyped JSONObject.
     * Callers read its fields by name, so they are not checked against PublishBean.
     */
    JSONObject getPublishObjectFromCache(Long publishId);

    /**
     * 音频播放
     *
     * @param audioPlay
     * @return
     */
    CommonResponse audioPlay(AudioPlayVO audioPlay);

    /**
     * Overload that takes a Device object alongside the request, next to the variant that takes
     * only the AudioPlayVO. Most operations in this interface come in these two forms. Speech
     * synthesis, volume, upload, record play, relay, infoBoard, audio delete, stream play, mic
     * record, stop, reboot, restore and signal switch all pair a request-only method with a
     * Device-taking one.
     */
    CommonResponse audioPlay(Device device, AudioPlayVO audioPlay);

    /**
     * 语音合成
     *
     * @param synthesisPlayVO
     * @return
     */
    CommonResponse speechSynthesisPlay(SpeechSynthesisPlayVO synthesisPlayVO);

    /**
     * Device-taking form of speech synthesis, alongside the request-only speechSynthesisPlay
     * above. It uses the same SpeechSynthesisPlayVO in both forms.
     */
    CommonResponse speechSynthesisPlay(Device device, SpeechSynthesisPlayVO synthesisPlayVO);

    /**
     * 音量设置
     *
     * @param volumeSetVO
     * @return
     */
    CommonResponse volumeSet(VolumeSetVO volumeSetVO);

    /**
     * 音量设置
     *
     * @param volumeSetVO
     * @return
     */
    CommonResponse volumeSet(Device device, VolumeSetVO volumeSetVO);

    /**
     * 音频上传
     *
     * @param audioUploadVO
     * @return
     */
    CommonResponse audioUpload(AudioUploadVO audioUploadVO);

    /**
     * 音频上传
     *
     * @param audioUploadRecord
     * @return
     */
    CommonResponse audioUpload(Device device, AudioUploadRecord audioUploadRecord);

    /**
     * 录音播放
     *
     * @param recordPlay
     * @return
     */
    CommonResponse recordPlay(RecordPlayVO recordPlay);

    /**
     * 录音播放
     *
     * @param recordPlay
     * @return
     */
    CommonResponse recordPlay(Device device, RecordPlayVO recordPlay);

    /**
     * 微信录音播放
     *
     * @param recordPlay
     * @return
     */
    CommonResponse wxRecordPlay(WxRecordPlayVO recordPlay);

    /**
     * 设备基本信息获取
     *
     * @param baseOperate
     * @return
     */
    CommonResponse getDeviceBaseInfo(BaseOperateVO baseOperate);

    /**
     * 设备基本信息获取
     *
     * @param device
     * @return
     */
    CommonResponse getDeviceBaseInfo(Device device);

    /**
     * 音频列表获取
     *
     * @param baseOperate
     * @return
     */
    CommonResponse<List<AudioInfoBean>> getAudioList(BaseOperateVO baseOperate);

    /**
     * 音频列表获取
     *
     * @param device
     * @return
     */
    CommonResponse<List<AudioInfoBean>> getAudioList(Device device);

    /**
     * 继电器操作
     *
     * @param relayList
     * @return
     */
    CommonResponse relayOperate(RelayListVO relayList);

    /**
     * 继电器操作
     *
     * @param relayList
     * @return
     */
    CommonResponse relayOperate(Device device, RelayListVO relayList);

    /**
     * 云台操作
     *
     * @param ptzOperate
     */
    void ptzOperate(PtzOperateVO ptzOperate);

    /**
     * 设备云台操作
     *
     * @param deviceCode
     * @param operate
     */
    void devicePtzOperate(String deviceCode, EnumPtzOperate operate);

    /**
     * infoBoard操作
     *
     * @param infoBoardOperate
     * @return
     */
    CommonResponse infoBoardOperate(InfoBoardOperateVO infoBoardOperate);

    /**
     * infoBoard操作
     *
     * @param infoBoardOperate
     * @return
     */
    CommonResponse infoBoardOperate(Device device, InfoBoardOperateVO infoBoardOperate);

    /**
     * 485串口写指令
     *
     * @param rsWrite
     * @return
     */
    CommonResponse RS485Write(RSWriteVO rsWrite);

    /**
     * 音频删除
     *
     * @param audioDelete
     * @return
     */
    CommonResponse audioDelete(AudioDeleteVO audioDelete);

    /**
     * 音频删除
     *
     * @param audioDelete
     * @return
     */
    CommonResponse audioDelete(Device device, AudioDeleteVO audioDelete);

    /**
     * 启动流播放
     *
     * @param streamPlay
     * @return
     */
    CommonResponse startStreamPlay(StreamPlayVO streamPlay);

    /**
     * 启动流播放
     *
     * @param streamPlay
     * @return
     */
    CommonResponse startStreamPlay(Device device, StreamPlayVO streamPlay);

    /**
     * 当讲模式
     *
     * @param micRecordVO
     */
    void startMicRecord(MicRecordVO micRecordVO);

    /**
     * 当讲模式
     *
     * @param micRecordVO
     * @return
     */
    CommonResponse startMicRecord(Device device, MicRecordVO micRecordVO);

    /**
     * 开启音频转码
     *
     * @param streamPlay
     * @return
     */
    CommonResponse startMicRecordStream(StreamPlayVO streamPlay);

    /**
     * 停止音频转码
     *
     * @param baseOperate
     * @return
     */
    CommonResponse stopMicRecordStream(BaseOperateVO baseOperate);

    /**
     * 停止音频播放
     *
     * @param audioStop
     * @return
     */
    CommonResponse audioStop(AudioStopVO audioStop);

    /**
     * 停止音频播放
     *
     * @param device
     * @return
     */
    CommonResponse audioStop(Device device);

    /**
     * 停止音频播放
     *
     * @param audioStop
     * @return
     */
    CommonResponse audioStop(BaseOperateVO audioStop);

    /**
     * 设备重启操作
     *
     * @param deviceReboot
     * @return
     */
    CommonResponse deviceReboot(BaseOperateVO deviceReboot);

    /**
     * 设备重启操作
     *
     * @param device
     * @return
     */
    CommonResponse deviceReboot(Device device);

    /**
     * 设备恢复出厂设置
     *
     * @param deviceRestore
     * @return
     */
    CommonResponse deviceRestore(BaseOperateVO deviceRestore);

    /**
     * 设备恢复出厂设置
     *
     * @param device
     * @return
     */
    CommonResponse deviceRestore(Device device);

    /**
     * Ota版本升级
     *
     * @return
     */
    CommonResponse otaUpgrade(OtaUpgradeVO otaUpgradeVO);

    /**
     * AX信号设置
     *
     * @param axSignalSetVO
     */
    CommonResponse axSignalSetPublish(AxSignalSetVO axSignalSetVO);

    /**
     * Publishes an HK signal setting. It follows the AX setter above, with its own HkSignalSetVO
     * request type and a CommonResponse result. There is no Device-taking overload, so only the
     * request object is passed.
     */
    CommonResponse hkSignalSetPublish(HkSignalSetVO hkSignalSetVO);

    /**
     * Publishes an IO signal setting from an IoSignalSetVO. Like the AX and HK setters, it exists
     * only in the request-only form.
     */
    CommonResponse ioSignalSetPublish(IoSignalSetVO ioSignalSetVO);

    /**
     * Flash format takes only the shared BaseOperateVO, so no format options beyond that base
     * request can be passed. Like the AX, HK and IO setters, it has no Device-taking overload.
     */
    CommonResponse flashFormatPublish(BaseOperateVO baseOperateVO);

    /**
     * 信号切换接口
     *
     * @param signalSwitchVO
     * @return
     */

    CommonResponse signalSwitchPublish(SignalSwitchVO signalSwitchVO);

    /**
     * 信号切换接口
     *
     * @param device
     * @param signalSwitchVO
     * @return
     */

    CommonResponse signalSwitchPublish(Device device, SignalSwitchVO signalSwitchVO);

    /**
     * 设备基础服务设置
     *
     * @param serviceSetVO
     * @return
     */
    CommonResponse serviceSetPublish(ServiceSetVO serviceSetVO);

    /**
     * 音量适配方案设置
     *
     * @param volumeAdaptationSchemaSetVO
     * @return
     */
    CommonResponse volumeAdaptationSchemaSetPublish(VolumeAdaptationSchemaSetVO volumeAdaptationSchemaSetVO);

    /**
     * 版本管理设置
     *
     * @param iotVersionSetVO
     * @return
     */
    CommonResponse iotVersionSetPublish(IotVersionSetVO iotVersionSetVO);

    /**
     * 定时重启任务设置
     *
     * @param rebootTaskSetVO
     * @return
     */
    CommonResponse rebootTaskPublish(RebootTaskSetVO rebootTaskSetVO);

    /**
     * 定时重启任务获取
     *
     * @param baseOperateVO
     * @return
     */
    CommonResponse getRebootTaskPublish(BaseOperateVO baseOperateVO);

    /**
     * 批量操作命令下发
     *
     * @param batchPublishCollectVO
     * @return
     */
    List<BatchPublishCollectVO> batchOperatePublish(BatchPublishCollectVO batchPublishCollectVO);

    /**
     * HZ设备发布依赖处理
     *
     * @param device
     */
    void validateHZDependHandler(Device device);
}
