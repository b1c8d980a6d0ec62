/*
 * Request to configure an IO signal input on a device. It sets monitoring, the trigger model and
 * port, the audio to play through MediaDto and the stop mode, plus linked relay and info-board
 * actions. Info-board behaviour is split between ibOperateType here and the start and stop
 * operations inside infoBoardVO.
 */
package com.galbevel.sound.broadcastcommon.domain.vo.operate;

import com.galbevel.sound.broadcastcommon.domain.media.MediaDto;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * IO信号配置请求
 */
@Getter
@Setter
@Accessors(chain = true)
public class IoSignalSetVO extends BaseOperateVO {

    private static final long serialVersionUID = 1L;

    /** 监听状态（EnumMonitorStatus） */
    private Integer monitorStatus;

    /** IO触发模式（EnumIOSignalModel） */
    private Integer modelType;

    /** IO端口 */
    private Integer portId;

    /** 触发播放的音频 */
    private MediaDto audioInfo;

    /** 停止方式 */
    private Integer stopMode;

    /** 情报板操作类型（EnumOperateType） */
    private Integer ibOperateType;

    /** 情报板显示内容 */
    private IoSignalInfoBoardVO infoBoardVO;

    /** 继电器联动开关 */
    private Integer relayEnable;
}
