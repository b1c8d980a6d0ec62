/*
 * One device's speech synthesis playback task. speechSynthesisPlayVO holds the playback settings,
 * and BaseTaskEntity holds the device and outcome.
 */
package com.galbevel.sound.broadcastcommon.domain.async.task;

import com.galbevel.sound.broadcastcommon.domain.vo.operate.SpeechSynthesisPlayVO;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * 批量语音合成播放任务
 */
@Getter
@Setter
@Accessors(chain = true)
public class SpeechSisPlayEntity extends BaseTaskEntity {

    private static final long serialVersionUID = 1L;

    /** 语音合成播放参数 */
    private SpeechSynthesisPlayVO speechSynthesisPlayVO;
}
