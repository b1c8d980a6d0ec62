/*
 * Parameter for writing to an RS-485 port: the content to write, as text.
 */
package com.galbevel.sound.broadcastcommon.domain.device.operate;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 485写入下发参数
 */
@Getter
@Setter
@Accessors(chain = true)
public class RSWriteBean implements Serializable {

    /**
     * Serialization version for this payload.
     */
    private static final long serialVersionUID = 1L;

    /** 写入内容 */
    private String content;
}
