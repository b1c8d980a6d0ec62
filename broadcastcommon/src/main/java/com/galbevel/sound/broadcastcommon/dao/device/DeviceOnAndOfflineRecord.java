/*
 * Holds one device online or offline event with its reported content and its time in seconds.
 * beginTime and endTime are query bounds carried in the same object, not stored event data.
 */
package com.galbevel.sound.broadcastcommon.dao.device;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 设备上下线记录
 */
@Getter
@Setter
@Accessors(chain = true)
public class DeviceOnAndOfflineRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 记录ID */
    private Long id;
    /** 设备编号 */
    private String deviceCode;
    /** 动作（上线/下线） */
    private String action;
    /** 记录内容（上线时的上报内容等） */
    private String content;
    /** 记录时间（秒） */
    private Long createAt;

    /** 查询条件：开始时间（秒） */
    private Long beginTime;
    /** 查询条件：结束时间（秒） */
    private Long endTime;
}
