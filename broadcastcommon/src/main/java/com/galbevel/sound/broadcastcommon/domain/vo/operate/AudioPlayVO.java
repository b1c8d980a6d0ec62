/*
 * Request to play a platform audio file on one device. It names the media, the download URL and
 * the play mode, plus a duration that timeType reads as either a count of plays or a length of
 * time. timeUnit starts as seconds when the object is constructed, so a caller that never sets it
 * gets durations in seconds.
 */
package com.galbevel.sound.broadcastcommon.domain.vo.operate;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.util.concurrent.TimeUnit;

/**
 * 音频文件播放请求
 */
@Getter
@Setter
@Accessors(chain = true)
public class AudioPlayVO extends BaseOperateVO {

    private static final long serialVersionUID = 1L;

    /** 媒体文件ID */
    private Long mediaId;

    /** 音频文件名称 */
    private String audioName;

    /** 音频下载地址 */
    private String downloadUrl;

    /** 播放模式（EnumPlayType） */
    private Integer playType;

    /** 播放类型：按次数/按时长（EnumTimeType） */
    private Integer timeType;

    /** 播放时长或次数 */
    private Integer duration;

    /** 播放时长单位，默认秒 */
    private TimeUnit timeUnit = TimeUnit.SECONDS;

    /** 播放状态（EnumPlayStatus），为空时使用音频播放的默认值 */
    private Integer playStatus;

    /** 播放优先级，为空时使用音频播放的默认值 */
    private Integer priority;
}
