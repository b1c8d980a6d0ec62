/*
 * Request to set which IoT features a device enables, as a list of EnumIotVersion names, together
 * with the serial baud rate.
 */
package com.galbevel.sound.broadcastcommon.domain.vo.operate;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.util.List;

/**
 * IOT配置请求
 */
@Getter
@Setter
@Accessors(chain = true)
public class IotVersionSetVO extends BaseOperateVO {

    private static final long serialVersionUID = 1L;

    /** IOT版本列表（EnumIotVersion） */
    private List<String> iotVersionList;

    /** 串口波特率 */
    private Integer baud;
}
