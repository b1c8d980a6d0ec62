/*
 * Looks up a vision device by id through VisionMapper and turns a missing row into a
 * ValidateException, so callers get either a non-null Vision or an exception.
 */
package com.galbevel.sound.broadcastsystem.service.vision.impl;

import com.galbevel.sound.broadcastcommon.dao.vision.Vision;
import com.galbevel.sound.broadcastcommon.exception.validate.ValidateException;
import com.galbevel.sound.broadcastsystem.mapper.vision.VisionMapper;
import com.galbevel.sound.broadcastsystem.service.vision.IVisionManageService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 视觉设备（摄像机）管理服务实现
 */
@Service
public class IVisionManageServiceImpl implements IVisionManageService {

    @Autowired
    VisionMapper visionMapper;

    @Override
    public Vision validateVisionIsExist(Long visionId) {
        // A null id skips the mapper query and fails with the same message as an unknown id.
        Vision vision = visionId == null ? null : visionMapper.selectVisionById(visionId);
        if (vision == null) {
            throw new ValidateException("视觉设备不存在");
        }
        return vision;
    }
}
