/*
 * Holds one configuration a device has confirmed, identified by device code and schemaType, where
 * schemaType takes one of the TYPE_* string constants. content keeps the confirmed configuration
 * as a JSON string, which this class does not parse.
 */
package com.galbevel.sound.broadcastcommon.dao.device;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 设备已确认的方案（信号机、IO信号、音量自适应），每台设备每种方案一条
 */
@Getter
@Setter
@Accessors(chain = true)
public class DeviceSchema implements Serializable {

    /**
     * Fixed, so Java serialization still accepts streams written before fields were added.
     */
    private static final long serialVersionUID = 1L;

    /** 方案类型：通用（AX）信号机 */
    public static final String TYPE_AX_SIGNAL = "AX_SIGNAL";
    /** 方案类型：海康信号机 */
    public static final String TYPE_HK_SIGNAL = "HK_SIGNAL";
    /** 方案类型：IO信号 */
    public static final String TYPE_IO_SIGNAL = "IO_SIGNAL";
    /** 方案类型：音量自适应 */
    public static final String TYPE_VOLUME_ADAPT = "VOLUME_ADAPT";

    /** 方案ID */
    private Long id;
    /** 设备编号 */
    private String deviceCode;
    /** 方案类型（TYPE_*） */
    private String schemaType;
    /** 方案内容（设备确认的配置JSON） */
    private String content;
    /** 监测使能状态（见 EnumMonitorStatus） */
    private Integer monitorStatus;
    /** 设置时间（秒） */
    private Long createAt;
}
