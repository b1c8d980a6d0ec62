package com.galbevel.sound.broadcastsystem.service.vision;

import com.galbevel.sound.broadcastcommon.dao.vision.Vision;

/**
 * 视觉设备（摄像机）管理服务
 */
public interface IVisionManageService {

    /** 按ID查询视觉设备，不存在时抛出校验异常 */
    Vision validateVisionIsExist(Long visionId);
}
