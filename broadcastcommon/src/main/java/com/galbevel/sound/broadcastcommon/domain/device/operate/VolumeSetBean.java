/*
 * Payload of a set-volume command. The volume travels as a string, the same type HelloInfo reports
 * and the adaptive-volume bands use.
 */
package com.galbevel.sound.broadcastcommon.domain.device.operate;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 音量设置下发参数
 */
@Getter
@Setter
@Accessors(chain = true)
public class VolumeSetBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 音量 */
    private String volume;
}
