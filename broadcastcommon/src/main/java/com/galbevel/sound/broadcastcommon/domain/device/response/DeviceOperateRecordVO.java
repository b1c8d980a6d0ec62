/*
 * One row of a device's operation history. It holds the command's ID and name, the record type,
 * the device's reply ID and the processed result. It also keeps the raw published and received
 * contents and a timestamp in epoch milliseconds.
 */
package com.galbevel.sound.broadcastcommon.domain.device.response;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 设备操作记录
 */
@Getter
@Setter
@Accessors(chain = true)
public class DeviceOperateRecordVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 设备编号 */
    private String deviceCode;

    /** 指令ID */
    private Integer actionId;

    /** 指令名称 */
    private String actionName;

    /** 记录类型 */
    private Integer operateType;

    /** 设备回复结果ID */
    private Integer resultId;

    /** 处理结果 */
    private String result;

    /** 下发内容 */
    private String publish;

    /** 回复内容 */
    private String receiver;

    /** 记录时间 */
    private Long createAt;
}
