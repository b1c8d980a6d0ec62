/*
 * Receives the client's MQTT callbacks. Each arriving message is routed by its topic prefix, read
 * from MqttInitConfig, to the V1 handler or to one of two V2 handlers. A lost connection starts a
 * blocking reconnect loop, which connects through the injected client but tests the state on the
 * static client.
 */
package com.galbevel.sound.messageplatform.config.mqtt;

import com.galbevel.sound.messageplatform.receiver.v1.ReceiverHandlerV1;
import com.galbevel.sound.messageplatform.receiver.v2.ReceiverHandlerV2;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 设置回调函数
 */
@Component
public class PushCallback implements MqttCallback {

    private static Logger logger = LoggerFactory.getLogger(PushCallback.class);

    @Autowired
    MqttInitConfig mqttInitConfig;

    @Autowired
    private MqttPushClient mqttPushClient;

    @Autowired
    ReceiverHandlerV2 receiverHandlerV2;

    @Autowired
    ReceiverHandlerV1 receiverHandlerV1;


    /**
     * Blocks the calling thread and retries every 10 seconds until the static client reports
     * connected, or the thread is interrupted. There is no retry limit.
     */
    @Override
    public void connectionLost(Throwable throwable) {
        logger.error("连接断开，尝试重连..");//连接丢失后，一般在这里面进行重连
        // Used only for logging; the post-increment makes the first attempt log 1.
        long reconnectTimes = 1L;
        while (true) {
            try {
                // Checked before each attempt, so if the client is already connected when the loop
                // starts, it returns without calling connect.
                if (MqttPushClient.getClient().isConnected()) {
                    logger.info("mqtt reconnect success end");
                    return;
                }
                logger.info("mqtt reconnect times = {} try again...", reconnectTimes++);
                mqttPushClient.connect();
                logger.info("连接成功");
            } catch (Exception e) {
                e.printStackTrace();

            }
            // An interrupt during the sleep ends the loop, and the thread keeps its interrupt.
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }

        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    @Override
    public void messageArrived(String topic, MqttMessage mqttMessage) {
        try {
            // The branches are tested in order and the first match wins; a topic that starts with
            // none of the four prefixes is dropped without a log.
            if (topic.startsWith(mqttInitConfig.getSubscribe()) || topic.startsWith(mqttInitConfig.getIntranetSubscribe())) {
                this.receiverHandlerV1.ReceiverMessageHandler(topic, mqttMessage.toString());
            } else if (topic.startsWith(mqttInitConfig.getActiveSubscribeV2())) {
                this.receiverHandlerV2.ActiveReceiverMessageHandler(topic, mqttMessage.toString());
            } else if (topic.startsWith(mqttInitConfig.getPassiveSubscribeV2())) {
                this.receiverHandlerV2.PassiveReceiverMessageHandler(topic, mqttMessage.toString());
            }
        } catch (Exception exception) {
            // Catching here keeps handler failures inside this method, because an exception thrown
            // out of messageArrived makes the Paho client drop the connection.
            logger.error("回调处理异常: " + exception.getMessage(), exception);
        }
    }
}
