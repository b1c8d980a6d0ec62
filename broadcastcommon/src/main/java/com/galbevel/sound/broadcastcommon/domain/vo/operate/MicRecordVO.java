/*
 * Request asking the device from BaseOperateVO to record from its microphone for the given number
 * of seconds.
 */
package com.galbevel.sound.broadcastcommon.domain.vo.operate;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * 设备端录音采集请求
 */
@Getter
@Setter
@Accessors(chain = true)
public class MicRecordVO extends BaseOperateVO {

    private static final long serialVersionUID = 1L;

    /** 录音时长（秒） */
    private Integer duration;
}
