/*
 * Recording command parameters: how many seconds to record and the address to upload the recording
 * to.
 */
package com.galbevel.sound.broadcastcommon.domain.device.operate;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 设备端录音采集下发参数
 */
@Getter
@Setter
@Accessors(chain = true)
public class MicRecordBean implements Serializable {

    /**
     * Serialization version for this command payload.
     */
    private static final long serialVersionUID = 1L;

    /** 录音时长（秒） */
    private Integer duration;

    /** 录音文件上传地址 */
    private String uploadUrl;
}
