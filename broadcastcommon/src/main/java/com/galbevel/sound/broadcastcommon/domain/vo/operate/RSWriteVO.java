/*
 * Request to write content to a device's RS-485 port, with a callType code that gives the callback
 * type.
 */
package com.galbevel.sound.broadcastcommon.domain.vo.operate;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * 485写入请求
 */
@Getter
@Setter
@Accessors(chain = true)
public class RSWriteVO extends BaseOperateVO {

    private static final long serialVersionUID = 1L;

    /** 回调类型（EnumRSWriteCallType） */
    private Integer callType;

    /** 写入内容 */
    private String content;
}
