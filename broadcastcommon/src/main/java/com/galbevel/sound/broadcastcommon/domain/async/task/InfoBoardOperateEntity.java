/*
 * One device's info board task. The device and outcome come from BaseTaskEntity, and
 * infoBoardOperateVO carries the board operation to send.
 */
package com.galbevel.sound.broadcastcommon.domain.async.task;

import com.galbevel.sound.broadcastcommon.domain.vo.operate.InfoBoardOperateVO;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * 批量情报板操作任务
 */
@Getter
@Setter
@Accessors(chain = true)
public class InfoBoardOperateEntity extends BaseTaskEntity {

    private static final long serialVersionUID = 1L;

    /** 情报板操作参数 */
    private InfoBoardOperateVO infoBoardOperateVO;
}
