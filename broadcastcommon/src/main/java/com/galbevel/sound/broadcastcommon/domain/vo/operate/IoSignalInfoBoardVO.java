/*
 * Pairs two InfoBoardOperateVO operations, one for the start of a trigger and one for its end.
 * Each inner operation carries its own inherited device code.
 */
package com.galbevel.sound.broadcastcommon.domain.vo.operate;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * IO信号触发时的情报板操作请求：触发开始与结束各一条
 */
@Getter
@Setter
@Accessors(chain = true)
public class IoSignalInfoBoardVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 触发开始时的情报板操作 */
    private InfoBoardOperateVO start;

    /** 触发结束时的情报板操作 */
    private InfoBoardOperateVO stop;
}
