/*
 * One device's volume setting task: volumeSetVO gives the volume settings, and BaseTaskEntity
 * gives the device and outcome.
 */
package com.galbevel.sound.broadcastcommon.domain.async.task;

import com.galbevel.sound.broadcastcommon.domain.vo.operate.VolumeSetVO;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * 批量音量设置任务
 */
@Getter
@Setter
@Accessors(chain = true)
public class VolumeSetEntity extends BaseTaskEntity {

    private static final long serialVersionUID = 1L;

    /** 音量设置参数 */
    private VolumeSetVO volumeSetVO;
}
