package com.galbevel.sound.broadcastsystem.mapper.vision;

import com.galbevel.sound.broadcastcommon.dao.vision.Vision;

/**
 * 视觉设备（摄像机） 数据层
 */
public interface VisionMapper {

    /**
     * 按ID查询视觉设备
     */
    Vision selectVisionById(Long visionId);
}
