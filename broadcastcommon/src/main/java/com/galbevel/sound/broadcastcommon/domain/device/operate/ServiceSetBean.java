/*
 * MQTT service settings sent to a device: broker address and port, login credentials and the
 * topics the device publishes and subscribes on. toJSONObject copies all six fields under fixed
 * key names for devices that read them at the top level of a command.
 */
package com.galbevel.sound.broadcastcommon.domain.device.operate;

import com.alibaba.fastjson.JSONObject;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 设备MQTT服务配置下发参数
 */
@Getter
@Setter
@Accessors(chain = true)
public class ServiceSetBean implements Serializable {

    /**
     * Serialization version for this settings payload.
     */
    private static final long serialVersionUID = 1L;

    /** 服务地址 */
    private String serverAddress;

    /** 服务端口 */
    private Integer port;

    /** 用户名 */
    private String username;

    /** 密码 */
    private String password;

    /** 设备发布主题 */
    private String pubTopic;

    /** 设备订阅主题 */
    private String subTopic;

    /**
     * V1 HZ设备的字段平铺在指令顶层：返回服务配置的下发字段
     */
    public JSONObject toJSONObject() {
        // A new object on each call, so callers can change the result without affecting the bean.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("serverAddress", serverAddress);
        jsonObject.put("port", port);
        jsonObject.put("username", username);
        // The password goes into the map as plain text under its own key, like every other field;
        // a null value is kept as an entry and omitted by fastjson's default output.
        jsonObject.put("password", password);
        jsonObject.put("pubTopic", pubTopic);
        jsonObject.put("subTopic", subTopic);
        // The keys are literals, so renaming a field leaves them unchanged, and the HashMap-backed
        // default JSONObject does not guarantee key order.
        return jsonObject;
    }
}
