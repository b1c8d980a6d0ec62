package com.galbevel.sound.messageplatform.config.mqtt;

import com.galbevel.sound.broadcastcommon.exception.mqtt.PublishUnSuccessException;
import com.galbevel.sound.broadcastcommon.utils.StringUtils;

import java.nio.charset.StandardCharsets;

import javax.annotation.PreDestroy;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * MQTT客户端: 连接服务器、订阅主题、发布消息
 * <p>
 * The Paho client is held in a static field so PushCallback can check the connection through
 * getClient(). Every successful connect subscribes the default topics again, because the session
 * is clean and a reconnect after a lost connection would otherwise receive nothing.
 */
@Component("mqttPushClient")
public class MqttPushClient {

    private static final Logger logger = LoggerFactory.getLogger(MqttPushClient.class);

    /**
     * 连接超时时间(秒), completionTimeout 未配置时使用
     */
    private static final int DEFAULT_COMPLETION_TIMEOUT = 30;

    /**
     * 默认主题的订阅等级
     */
    private static final int DEFAULT_TOPIC_QOS = 0;

    /**
     * 断开连接时等待未完成消息的时间(毫秒)
     */
    private static final long DISCONNECT_QUIESCE_TIMEOUT = 2000L;

    private static MqttClient client;

    /**
     * Set when the application context closes, so a reconnect attempt still running does not
     * open a new connection.
     */
    private volatile boolean closed = false;

    /**
     * PushCallback itself injects this client, so it is resolved lazily to avoid a creation cycle.
     */
    @Lazy
    @Autowired
    private PushCallback pushCallback;

    private String host;
    private String clientId;
    private String username;
    private String password;
    private Integer completionTimeout;
    private int keepalive;
    private String[] topics;

    public static MqttClient getClient() {
        return client;
    }

    private static void setClient(MqttClient mqttClient) {
        client = mqttClient;
    }

    /**
     * 设置连接参数
     *
     * @param host              服务器地址, 如 tcp://127.0.0.1:1883
     * @param clientId          客户端ID
     * @param username          用户名(为空时不设置)
     * @param password          密码(为空时不设置)
     * @param completionTimeout 连接超时时间(秒)
     * @param keepalive         心跳间隔(秒)
     * @param topics            连接成功后订阅的主题
     */
    public void getParameters(String host, String clientId, String username, String password,
                              Integer completionTimeout, int keepalive, String[] topics) {
        this.host = host;
        this.clientId = clientId;
        this.username = username;
        this.password = password;
        this.completionTimeout = completionTimeout;
        this.keepalive = keepalive;
        this.topics = topics;
    }

    private MqttConnectOptions getConnectOptions() {
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(true);
        if (StringUtils.isNotEmpty(username)) {
            options.setUserName(username);
        }
        if (StringUtils.isNotEmpty(password)) {
            options.setPassword(password.toCharArray());
        }
        options.setConnectionTimeout(getTimeoutSeconds());
        options.setKeepAliveInterval(keepalive);
        // PushCallback.connectionLost reconnects by itself
        options.setAutomaticReconnect(false);
        return options;
    }

    private int getTimeoutSeconds() {
        return completionTimeout != null && completionTimeout > 0 ? completionTimeout : DEFAULT_COMPLETION_TIMEOUT;
    }

    /**
     * 连接服务器. Failures are logged and not thrown: the caller (start-up or the reconnect loop
     * of PushCallback) checks getClient().isConnected().
     */
    public synchronized void connect() {
        if (closed) {
            return;
        }
        try {
            if (client == null) {
                MqttClient mqttClient = new MqttClient(host, clientId, new MemoryPersistence());
                mqttClient.setCallback(pushCallback);
                // publish and subscribe wait at most this long instead of forever
                mqttClient.setTimeToWait(getTimeoutSeconds() * 1000L);
                setClient(mqttClient);
            }
            if (client.isConnected()) {
                return;
            }
            client.connect(getConnectOptions());
            logger.info("MQTT连接成功: {} clientId: {}", host, client.getClientId());
            subscribeTopics();
        } catch (Exception exception) {
            logger.error("MQTT连接失败: " + host + " " + exception.getMessage(), exception);
        }
    }

    /**
     * 订阅连接参数中的全部主题
     */
    private void subscribeTopics() {
        if (topics == null) {
            return;
        }
        for (String topic : topics) {
            subscribe(topic, DEFAULT_TOPIC_QOS);
        }
    }

    /**
     * 订阅主题
     *
     * @param topic 主题
     * @param qos   服务质量等级 0, 1, 2
     */
    public void subscribe(String topic, int qos) {
        if (StringUtils.isEmpty(topic)) {
            logger.warn("MQTT订阅主题为空, 忽略");
            return;
        }
        try {
            if (client == null || !client.isConnected()) {
                logger.error("MQTT未连接, 订阅主题失败: {}", topic);
                return;
            }
            client.subscribe(topic, qos);
            logger.info("MQTT订阅主题: {} qos: {}", topic, qos);
        } catch (MqttException exception) {
            logger.error("MQTT订阅主题失败: " + topic + " " + exception.getMessage(), exception);
        }
    }

    /**
     * 发布消息
     *
     * @param qos         服务质量等级 0, 1, 2
     * @param retained    是否保留消息
     * @param topic       主题
     * @param pushMessage 消息内容
     * @throws PublishUnSuccessException when the client is not connected or Paho refuses the message
     */
    public void publish(int qos, boolean retained, String topic, String pushMessage) {
        if (client == null || !client.isConnected()) {
            logger.error("MQTT未连接, 消息发布失败: {}", topic);
            throw new PublishUnSuccessException("MQTT服务未连接，消息发布失败");
        }
        MqttMessage message = new MqttMessage(pushMessage == null ? new byte[0] : pushMessage.getBytes(StandardCharsets.UTF_8));
        message.setQos(qos);
        message.setRetained(retained);
        try {
            client.publish(topic, message);
        } catch (MqttException exception) {
            logger.error("MQTT消息发布失败: " + topic + " " + exception.getMessage(), exception);
            throw new PublishUnSuccessException("MQTT消息发布失败: " + exception.getMessage());
        }
    }

    /**
     * 应用关闭时断开连接. The instance is registered twice (this component and MqttInitConfig's
     * bean), so a second call finds no client and does nothing.
     */
    @PreDestroy
    public synchronized void disconnect() {
        closed = true;
        MqttClient mqttClient = client;
        if (mqttClient == null) {
            return;
        }
        setClient(null);
        try {
            if (mqttClient.isConnected()) {
                mqttClient.disconnect(DISCONNECT_QUIESCE_TIMEOUT);
            }
            mqttClient.close();
            logger.info("MQTT连接已关闭");
        } catch (MqttException exception) {
            logger.warn("MQTT断开连接失败: " + exception.getMessage());
        }
    }
}
