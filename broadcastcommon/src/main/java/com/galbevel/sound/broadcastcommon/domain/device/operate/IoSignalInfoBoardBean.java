/*
 * Pairs two information-board operations for an IO trigger: one sent when the trigger starts and
 * one when it ends.
 */
package com.galbevel.sound.broadcastcommon.domain.device.operate;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * IO信号触发时的情报板操作：触发开始与结束各一条
 */
@Getter
@Setter
@Accessors(chain = true)
public class IoSignalInfoBoardBean implements Serializable {

    /**
     * Serialization version; both nested operations serialize with it.
     */
    private static final long serialVersionUID = 1L;

    /** 触发开始时的情报板操作 */
    private InfoBoardOperateBean start;

    /** 触发结束时的情报板操作 */
    private InfoBoardOperateBean stop;
}
