/*
 * Binds the properties under spring.mqtt onto this object through its setters and turns the
 * injected MqttPushClient into the application's client bean. The bean method first reads the
 * host, a time-suffixed client id, the credentials, timeout, keepalive and the comma-separated
 * default topics, and hands them to the client. It then connects the client and subscribes it to
 * each default topic. The subscribe-prefix properties are not read here; PushCallback reads them
 * to route incoming messages.
 */
package com.galbevel.sound.messageplatform.config.mqtt;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Component;

@Component
@Configuration
@ConfigurationProperties(prefix = MqttInitConfig.PREFIX)
public class MqttInitConfig {

    private final static Logger logger = LoggerFactory.getLogger(MqttInitConfig.class);

    /**
     * The bean method configures and returns this same injected instance, so the bean and this
     * field are one object.
     */
    @Autowired
    private MqttPushClient mqttPushClient;

    public final static String PREFIX = "spring.mqtt";

    private String host;
    private String clientId;
    private String username;
    private String password;
    private String defaultTopicList;

    /**
     * completionTimeout is an Integer and stays null if its property is missing, while keepalive
     * is a primitive and falls back to 0.
     */
    private Integer completionTimeout;
    private int keepalive;

    /**
     * PushCallback.messageArrived matches these prefixes with startsWith: subscribe and
     * intranetSubscribe route to the V1 handler, and activeSubscribeV2 and passiveSubscribeV2
     * route to the V2 handler.
     */
    private String subscribe;
    private String publish;
    private String intranetSubscribe;
    private String intranetPublish;
    private String activeSubscribeV2;
    private String passiveSubscribeV2;
    private String publishV2;

    public MqttInitConfig setMqttPushClient(MqttPushClient mqttPushClient) {
        this.mqttPushClient = mqttPushClient;
        return this;
    }

    public String getHost() {
        return host;
    }

    public MqttInitConfig setHost(String host) {
        this.host = host;
        return this;
    }

    /**
     * Appends the current epoch milliseconds to the configured id, so each call gives a different
     * value: clientId "dev" at 1700000000000 ms gives "dev1700000000000".
     */
    public String getClientId() {
        return clientId + System.currentTimeMillis();
    }

    public MqttInitConfig setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public String getUsername() {
        return username;
    }

    public MqttInitConfig setUsername(String username) {
        this.username = username;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public MqttInitConfig setPassword(String password) {
        this.password = password;
        return this;
    }

    /**
     * Splits on commas without trimming, so "a,b" gives ["a","b"] but "a, b" gives ["a"," b"];
     * each call returns a new array.
     */
    public String[] getDefaultTopicList() {
        return defaultTopicList.split(",");
    }

    public MqttInitConfig setDefaultTopicList(String defaultTopicList) {
        this.defaultTopicList = defaultTopicList;
        return this;
    }

    public Integer getCompletionTimeout() {
        return completionTimeout;
    }

    public MqttInitConfig setCompletionTimeout(Integer completionTimeout) {
        this.completionTimeout = completionTimeout;
        return this;
    }

    public int getKeepalive() {
        return keepalive;
    }

    public MqttInitConfig setKeepalive(int keepalive) {
        this.keepalive = keepalive;
        return this;
    }

    public String getSubscribe() {
        return subscribe;
    }

    public MqttInitConfig setSubscribe(String subscribe) {
        this.subscribe = subscribe;
        return this;
    }

    public String getPublish() {
        return publish;
    }

    public MqttInitConfig setPublish(String publish) {
        this.publish = publish;
        return this;
    }

    public String getActiveSubscribeV2() {
        return activeSubscribeV2;
    }

    public MqttInitConfig setActiveSubscribeV2(String activeSubscribeV2) {
        this.activeSubscribeV2 = activeSubscribeV2;
        return this;
    }

    public String getPassiveSubscribeV2() {
        return passiveSubscribeV2;
    }

    public MqttInitConfig setPassiveSubscribeV2(String passiveSubscribeV2) {
        this.passiveSubscribeV2 = passiveSubscribeV2;
        return this;
    }

    public String getPublishV2() {
        return publishV2;
    }

    public MqttInitConfig setPublishV2(String publishV2) {
        this.publishV2 = publishV2;
        return this;
    }

    public String getIntranetSubscribe() {
        return intranetSubscribe;
    }

    public MqttInitConfig setIntranetSubscribe(String intranetSubscribe) {
        this.intranetSubscribe = intranetSubscribe;
        return this;
    }

    public String getIntranetPublish() {
        return intranetPublish;
    }

    public MqttInitConfig setIntranetPublish(String intranetPublish) {
        this.intranetPublish = intranetPublish;
        return this;
    }

    /**
     * The order matters: parameters are set before connect, and subscriptions are made only after
     * connect has returned.
     */
    @Bean
    public MqttPushClient getMqttPushClient() {
        // getClientId makes a new id on each call: the one logged is the one passed.
        String clientId = getClientId();
        logger.info("MQTT服务器消息: " + getHost() + ";" + clientId + ";" + getUsername());
        mqttPushClient.getParameters(getHost(), clientId, getUsername(), getPassword(), getCompletionTimeout(), getKeepalive(), getDefaultTopicList());

        mqttPushClient.connect();  //链接服务器

        // Iterates a fresh split of the same property, so it covers the same topics already passed
        // to getParameters, and each is subscribed with the same second argument 0.
        for (String topic : getDefaultTopicList()) {
            mqttPushClient.subscribe(topic, 0);
        }
        return mqttPushClient;
    }
}
