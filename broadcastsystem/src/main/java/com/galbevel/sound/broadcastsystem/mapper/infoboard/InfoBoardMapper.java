package com.galbevel.sound.broadcastsystem.mapper.infoboard;

import com.galbevel.sound.broadcastcommon.dao.infoBoard.InfoBoard;

/**
 * 情报板 数据层
 */
public interface InfoBoardMapper {

    /**
     * 查询设备的情报板
     */
    InfoBoard selectInfoBoardByDeviceCode(String deviceCode);

    /**
     * 按设备编号更新情报板的非空字段
     */
    int updateInfoBoardByDeviceCode(InfoBoard infoBoard);
}
