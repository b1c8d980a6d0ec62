/*
 * Sends MQTT commands to one device and records each send. Each public entry point builds the
 * topic by appending the device code to the configured publishV2 prefix. It then stores a publish
 * record through the inherited insertPublishRecord and puts that record's id on the payload as
 * publishId. Finally it sends the payload as JSON with the fixed arguments 0 and false. A
 * single-command PublishBean is first wrapped in a one-element PublishListBean, so the device gets
 * the list form in every case, and the stored record is returned to the caller.
 */
package com.galbevel.sound.messageplatform.publish;

import com.alibaba.fastjson.JSONObject;
import com.galbevel.sound.broadcastcommon.domain.device.operate.PublishBeanEntity;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.BatchPublishCollectVO;
import com.galbevel.sound.broadcastcommon.redis.RedisCache;
import com.galbevel.sound.messageplatform.config.mqtt.MqttInitConfig;
import com.galbevel.sound.messageplatform.config.mqtt.MqttPushClient;
import com.galbevel.sound.messageplatform.dao.model.MqttPublishRecord;
import com.galbevel.sound.messageplatform.domain.publish.PublishBean;
import com.galbevel.sound.messageplatform.domain.publish.PublishListBean;

import java.util.Collections;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Publish extends PublishCore {

    @Autowired
    MqttInitConfig mqttInitConfig;

    @Autowired
    MqttPushClient mqttPushClient;

    @Autowired
    RedisCache redisCache;

    /**
     * Gives a single command the same list shape as a batch payload; the list from
     * Collections.singletonList cannot be added to or changed.
     */
    private PublishListBean getPublishListBean(PublishBean publishBean) {
        PublishListBean publishListBean = new PublishListBean().setDeviceCode(publishBean.getDeviceCode());
        PublishBeanEntity publishBeanEntity = new PublishBeanEntity().setCmd(publishBean.getCmd()).setData(publishBean.getData());
        publishListBean.setPublishBeanList(Collections.singletonList(publishBeanEntity));
        return publishListBean;
    }

    /**
     * Takes the device code from the collected device and passes the VO's command list to the bean
     * unchanged.
     */
    private PublishListBean getPublishListBean(BatchPublishCollectVO collectVO) {
        return new PublishListBean().setDeviceCode(collectVO.getDevice().getDeviceCode())
                .setPublishBeanList(collectVO.getPublishVOList());
    }

    /**
     * The record must be inserted first, because its id is written into the payload as publishId
     * before sending. The stored record keeps the original PublishBean as JSON, while the message
     * sent carries the wrapped list form.
     */
    private MqttPublishRecord publishCore(String topic, PublishBean publishBean) {
        // 1. 插入推送记录
        MqttPublishRecord mqttPublishRecord = insertPublishRecord(topic, publishBean);
        PublishListBean publishListBean = getPublishListBean(publishBean);
        publishListBean.setPublishId(mqttPublishRecord.getId());

        // 2. 推送动作
        mqttPushClient.publish(0, false, topic, JSONObject.toJSONString(publishListBean));
        return mqttPublishRecord;
    }

    public MqttPublishRecord Publish(PublishBean publishBean) {
        // The device code is appended straight after the publishV2 prefix; no separator is added
        // here.
        String topic = mqttInitConfig.getPublishV2() + publishBean.getDeviceCode();
        return publishCore(topic, publishBean);
    }

    /**
     * Unlike the single-command path, this changes the caller's bean in place: publishId is set on
     * it before it is serialized and sent.
     */
    public MqttPublishRecord PublishWithList(PublishListBean publishListBean) {
        String topic = mqttInitConfig.getPublishV2() + publishListBean.getDeviceCode();
        MqttPublishRecord mqttPublishRecord = insertPublishRecord(topic, publishListBean);
        publishListBean.setPublishId(mqttPublishRecord.getId());
        mqttPushClient.publish(0, false, topic, JSONObject.toJSONString(publishListBean));
        return mqttPublishRecord;
    }

    /**
     * Converts the collected VO to list form and reuses the list path, so it too inserts the
     * record before publishing.
     */
    public MqttPublishRecord PublishWithList(BatchPublishCollectVO collectVO) {
        return PublishWithList(getPublishListBean(collectVO));
    }
}
