package com.galbevel.sound.messageplatform.service;

import com.galbevel.sound.broadcastcommon.core.domain.mqtt.CallBackResponse;
import com.galbevel.sound.broadcastcommon.domain.device.operate.AudioInfoBean;
import com.galbevel.sound.messageplatform.dao.model.MqttReceiverRecord;
import com.galbevel.sound.messageplatform.domain.receiver.v2.HelloInfo;

import java.util.List;

/**
 * mqtt接收器接口
 **/
public interface ReceiverServer {
    /**
     * 根据条件查询查询接收记录
     *
     * @param messageReceiverPo
     * @return
     */
    MqttReceiverRecord selectReceiverRecord(MqttReceiverRecord messageReceiverPo);

    /**
     * 保存接收记录
     *
     * @param messageReceiverPo
     * @return
     */
    MqttReceiverRecord insertReceiverRecord(MqttReceiverRecord messageReceiverPo);

    /**
     * 获取设备握手数据
     *
     * @return
     * @param deviceCode
     */
    HelloInfo getHelloInfo(String deviceCode);

    /**
     * 根据发布id从缓存中拿 回调数据
     * @param publishId
     * @param waitMillis
     * @return
     */
    CallBackResponse getHandlerResultFromCacheByPublishId(Long publishId, Long waitMillis);

    /**
     * 根据设备编号从缓存中拿 回调数据
     * @param deviceCode
     * @param waitMillis
     * @return
     */
    CallBackResponse getHandlerResultFromCacheByDeviceCode(String deviceCode, Long waitMillis);

    /**
     * 缓存音频数据缓存
     * @param deviceCode
     * @return
     */
    CallBackResponse<List<AudioInfoBean>> getAudioListFromCache(String deviceCode);

    /**
     * 动态表格创建
     *
     */
    void createReceiverTable();
}
