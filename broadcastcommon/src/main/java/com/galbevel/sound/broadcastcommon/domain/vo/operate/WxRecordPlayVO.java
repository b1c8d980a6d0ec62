/*
 * Request to play the voice message identified by serverId on a device, repeated or timed
 * according to timeType. Unlike RecordPlayVO, it has no timeUnit field.
 */
package com.galbevel.sound.broadcastcommon.domain.vo.operate;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * 微信语音播放请求
 */
@Getter
@Setter
@Accessors(chain = true)
public class WxRecordPlayVO extends BaseOperateVO {

    private static final long serialVersionUID = 1L;

    /** 微信语音媒体ID */
    private String serverId;

    /** 播放类型：按次数/按时长（EnumTimeType） */
    private Integer timeType;

    /** 播放时长或次数 */
    private Integer duration;
}
