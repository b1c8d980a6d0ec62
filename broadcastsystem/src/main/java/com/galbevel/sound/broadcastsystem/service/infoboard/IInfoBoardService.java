package com.galbevel.sound.broadcastsystem.service.infoboard;

import com.galbevel.sound.broadcastcommon.dao.infoBoard.InfoBoard;
import com.galbevel.sound.broadcastcommon.domain.device.operate.InfoBoardOperateBean;

/**
 * 情报板服务
 */
public interface IInfoBoardService {

    /** 查询设备的情报板，未配置时抛出校验异常 */
    InfoBoard validateIsExistInfoBoard(String deviceCode);

    /** 下发成功后保存情报板当前显示内容 */
    void updateInfoBoardShow(InfoBoardOperateBean infoBoardOperateBean);

    /** 更新情报板屏幕状态 */
    void updateInfoBoardScreenStatus(String deviceCode, Integer screenStatus);
}
