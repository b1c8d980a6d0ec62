/*
 * One device's audio playback task. The device and result come from BaseTaskEntity, and
 * audioPlayVO supplies the playback settings.
 */
package com.galbevel.sound.broadcastcommon.domain.async.task;

import com.galbevel.sound.broadcastcommon.domain.vo.operate.AudioPlayVO;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * 批量音频播放任务；audioPlayVO为空时执行停止播放
 */
@Getter
@Setter
@Accessors(chain = true)
public class AudioPlayEntity extends BaseTaskEntity {

    /**
     * Each class declares its own value, because Java serialization checks every class in the
     * hierarchy by its own serialVersionUID.
     */
    private static final long serialVersionUID = 1L;

    /** 音频播放参数 */
    private AudioPlayVO audioPlayVO;
}
