package com.galbevel.sound.messageplatform.service.batch;

import com.galbevel.sound.broadcastcommon.dao.device.Device;
import com.galbevel.sound.broadcastcommon.domain.async.task.AudioPlayEntity;
import com.galbevel.sound.broadcastcommon.domain.async.task.AudioUploadEntity;
import com.galbevel.sound.broadcastcommon.domain.async.task.BaseTaskEntity;
import com.galbevel.sound.broadcastcommon.domain.async.task.InfoBoardOperateEntity;
import com.galbevel.sound.broadcastcommon.domain.async.task.RecordPlayEntity;
import com.galbevel.sound.broadcastcommon.domain.async.task.RelayOperateEntity;
import com.galbevel.sound.broadcastcommon.domain.async.task.SignalOperateEntity;
import com.galbevel.sound.broadcastcommon.domain.async.task.SpeechSisPlayEntity;
import com.galbevel.sound.broadcastcommon.domain.async.task.StreamPlayEntity;
import com.galbevel.sound.broadcastcommon.domain.async.task.VolumeSetEntity;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.AudioStopVO;

import java.util.List;

/**
 * 批量执行接口
 **/
public interface IBatchExecutorServer {

    /**
     * 批量播放音频
     *
     * @param audioPlayEntities
     * @return
     */
    List<AudioPlayEntity> batchAudioPlay(List<AudioPlayEntity> audioPlayEntities);

    /**
     * 批量播放音频(先裁掉非当前播放的剩余音频,再进行播放)
     *
     * @param audioPlayEntities
     * @return
     */
    List<AudioPlayEntity> batchAudioStopThenPlay(List<AudioPlayEntity> audioPlayEntities);

    /**
     * 语音合成批量播放
     *
     * @param synthesisPlayEntityList
     * @return
     */
    List<SpeechSisPlayEntity> batchSpeechSisPlay(List<SpeechSisPlayEntity> synthesisPlayEntityList);

    /**
     * 继电器操作
     *
     * @param relayOperateEntities
     * @return
     */
    List<RelayOperateEntity> batchRelayOperate(List<RelayOperateEntity> relayOperateEntities);

    /**
     * 信号操作
     *
     * @param list
     * @return
     */
    List<SignalOperateEntity> batchSignalOperate(List<SignalOperateEntity> list);

    /**
     * infoBoard操作
     *
     * @param entities
     * @return
     */
    List<InfoBoardOperateEntity> batchInfoBoardOperate(List<InfoBoardOperateEntity> entities);

    /**
     * 设备信息同步
     *
     * @param deviceList
     */
    List<BaseTaskEntity> batchSyncDeviceInfo(List<Device> deviceList);

    /**
     * 设备停止播放
     * @param deviceList
     * @param audioStop
     * @return
     */
    List<BaseTaskEntity> batchAudioStop(List<Device> deviceList, AudioStopVO audioStop);

    /**
     * 批量音量设置
     *
     * @param volumeSetEntityList
     * @return
     */
    List<VolumeSetEntity> batchVolumeSet(List<VolumeSetEntity> volumeSetEntityList);

    /**
     * 批量音频上传
     *
     * @param audioUploadEntities
     * @return
     */
    List<AudioUploadEntity> batchAudioUpload(List<AudioUploadEntity> audioUploadEntities);

    /**
     * 批量启动流播放
     *
     * @param streamPlayEntityList
     * @return
     */
    List<StreamPlayEntity> batchStartStreamPlay(List<StreamPlayEntity> streamPlayEntityList);

    /**
     * 批量录音播放
     *
     * @param recordPlayEntityList
     * @return
     */
    List<RecordPlayEntity> batchRecordPlay(List<RecordPlayEntity> recordPlayEntityList);
}
