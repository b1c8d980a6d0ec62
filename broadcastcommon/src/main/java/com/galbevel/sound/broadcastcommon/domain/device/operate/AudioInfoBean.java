/*
 * One entry of a device's reply listing its stored audio files: name and size, both as text.
 */
package com.galbevel.sound.broadcastcommon.domain.device.operate;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 设备端音频文件信息（获取音频列表的回复项）
 */
@Getter
@Setter
@Accessors(chain = true)
public class AudioInfoBean implements Serializable {

    /**
     * Serialization version for this reply entry.
     */
    private static final long serialVersionUID = 1L;

    /** 音频文件名称 */
    private String audioName;

    /** 音频文件大小 */
    private String audioSize;
}
