/*
 * One device's stream playback task, combining StreamPlayVO settings with the device and outcome
 * from BaseTaskEntity.
 */
package com.galbevel.sound.broadcastcommon.domain.async.task;

import com.galbevel.sound.broadcastcommon.domain.vo.operate.StreamPlayVO;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * 批量流媒体播放任务
 */
@Getter
@Setter
@Accessors(chain = true)
public class StreamPlayEntity extends BaseTaskEntity {

    private static final long serialVersionUID = 1L;

    /** 流媒体播放参数 */
    private StreamPlayVO streamPlayVO;
}
