/*
 * Pan-tilt-zoom command for a video device: which device, which movement code, and whether to
 * start or stop. Unlike the device operation requests, it does not extend BaseOperateVO and is
 * keyed by visionId.
 */
package com.galbevel.sound.broadcastcommon.domain.vo.operate;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 云台控制请求
 */
@Getter
@Setter
@Accessors(chain = true)
public class PtzOperateVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 视频设备ID */
    private Long visionId;

    /** 云台操作（EnumPtzOperate） */
    private Integer operateId;

    /** 开始/停止（EnumPtzStartStop） */
    private Integer isStop;
}
