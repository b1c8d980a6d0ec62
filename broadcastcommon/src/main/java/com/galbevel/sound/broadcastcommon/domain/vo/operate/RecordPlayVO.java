/*
 * Request to play, on one device, a recording fetched from a remote download URL. timeType decides
 * whether duration counts plays or time, and timeUnit defaults to seconds when the object is
 * constructed.
 */
package com.galbevel.sound.broadcastcommon.domain.vo.operate;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.util.concurrent.TimeUnit;

/**
 * 录音（远程音频地址）播放请求
 */
@Getter
@Setter
@Accessors(chain = true)
public class RecordPlayVO extends BaseOperateVO {

    private static final long serialVersionUID = 1L;

    /** 音频下载地址 */
    private String downloadUrl;

    /** 播放类型：按次数/按时长（EnumTimeType） */
    private Integer timeType;

    /** 播放时长或次数 */
    private Integer duration;

    /** 播放时长单位，默认秒 */
    private TimeUnit timeUnit = TimeUnit.SECONDS;
}
