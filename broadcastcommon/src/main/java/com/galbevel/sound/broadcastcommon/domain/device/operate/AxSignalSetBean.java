/*
 * Signal-controller settings sent to a device: monitoring state, one audio file name for each
 * light phase (red, green and blinking green), play status and priority. Besides the chained
 * getters and setters, toJSONObject copies all six fields into a JSON object under fixed key names
 * for devices that read them at the top level of a command.
 */
package com.galbevel.sound.broadcastcommon.domain.device.operate;

import com.alibaba.fastjson.JSONObject;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 通用（天迈）信号机配置下发参数
 */
@Getter
@Setter
@Accessors(chain = true)
public class AxSignalSetBean implements Serializable {

    /**
     * Serialization version for this settings payload.
     */
    private static final long serialVersionUID = 1L;

    /** 监听状态（EnumMonitorStatus） */
    private Integer monitorStatus;

    /** 红灯预警音频文件名 */
    private String redAudioName;

    /** 绿灯预警音频文件名 */
    private String greenAudioName;

    /** 绿闪预警音频文件名 */
    private String greenBlinkAudioName;

    /** 播放状态（EnumPlayStatus） */
    private Integer playStatus;

    /** 播放优先级 */
    private Integer priority;

    /**
     * V1 HZ设备的字段平铺在指令顶层：返回信号机配置的下发字段
     */
    public JSONObject toJSONObject() {
        // A new object on each call, so changes to the returned map never touch this bean.
        JSONObject jsonObject = new JSONObject();
        // The keys are string literals, so renaming a field leaves the key the device receives
        // unchanged, while editing a key changes the protocol. Null fields are still put as
        // entries; fastjson's default output omits null values.
        jsonObject.put("monitorStatus", monitorStatus);
        jsonObject.put("redAudioName", redAudioName);
        jsonObject.put("greenAudioName", greenAudioName);
        jsonObject.put("greenBlinkAudioName", greenBlinkAudioName);
        jsonObject.put("playStatus", playStatus);
        jsonObject.put("priority", priority);
        // The default fastjson JSONObject is backed by a HashMap, so key order in the output is
        // not guaranteed.
        return jsonObject;
    }
}
