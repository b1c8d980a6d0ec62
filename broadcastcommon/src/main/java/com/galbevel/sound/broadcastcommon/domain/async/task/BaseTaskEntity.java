/*
 * Common base for per-device batch tasks. Each subclass adds one parameter object, while device
 * and commonResponse hold the target and its outcome once the task has run.
 */
package com.galbevel.sound.broadcastcommon.domain.async.task;

import com.galbevel.sound.broadcastcommon.core.domain.CommonResponse;
import com.galbevel.sound.broadcastcommon.dao.device.Device;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 批量异步执行的任务：执行的设备与执行结果
 */
@Getter
@Setter
@Accessors(chain = true)
public class BaseTaskEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 设备信息 */
    private Device device;

    /** 执行结果 */
    private CommonResponse commonResponse;
}
