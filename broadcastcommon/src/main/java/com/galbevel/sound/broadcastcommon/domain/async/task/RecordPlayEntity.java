/*
 * One device's recording playback task, with the target device and outcome inherited from
 * BaseTaskEntity and the playback settings in recordPlayVO.
 */
package com.galbevel.sound.broadcastcommon.domain.async.task;

import com.galbevel.sound.broadcastcommon.domain.vo.operate.RecordPlayVO;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * 批量录音播放任务
 */
@Getter
@Setter
@Accessors(chain = true)
public class RecordPlayEntity extends BaseTaskEntity {

    private static final long serialVersionUID = 1L;

    /** 录音播放参数 */
    private RecordPlayVO recordPlayVO;
}
