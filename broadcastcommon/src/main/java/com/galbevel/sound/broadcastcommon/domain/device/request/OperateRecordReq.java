/*
 * Query criteria for device operation records. The device code, action ID and record type line up
 * with fields of DeviceOperateRecordVO, and the day is given as a Long of epoch milliseconds.
 */
package com.galbevel.sound.broadcastcommon.domain.device.request;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 设备操作记录（下发记录、心跳、上下线）查询条件
 */
@Getter
@Setter
@Accessors(chain = true)
public class OperateRecordReq implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 设备编号 */
    private String deviceCode;

    /** 指令ID */
    private Integer actionId;

    /** 记录类型 */
    private Integer operateType;

    /** 查询日期（毫秒时间戳），为空时不限日期（心跳查询为当天） */
    private Long queryDate;
}
