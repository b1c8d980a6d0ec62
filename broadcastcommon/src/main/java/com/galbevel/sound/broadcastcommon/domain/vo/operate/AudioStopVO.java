/*
 * Request to stop playback on a device, optionally naming a stream room. stopTask is a boxed
 * Boolean so that null stays distinct from false.
 */
package com.galbevel.sound.broadcastcommon.domain.vo.operate;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * 停止播放请求
 */
@Getter
@Setter
@Accessors(chain = true)
public class AudioStopVO extends BaseOperateVO {

    private static final long serialVersionUID = 1L;

    /** 是否停止当天的任务播放：为空时检查任务播放，false清除任务播放缓存，true当天过滤该设备 */
    private Boolean stopTask;

    /** 流媒体房间号 */
    private String roomId;
}
