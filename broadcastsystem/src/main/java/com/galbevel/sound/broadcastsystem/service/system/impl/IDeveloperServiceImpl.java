/*
 * Looks up a developer account by corporation id and appKey through DeveloperManageMapper.
 */
package com.galbevel.sound.broadcastsystem.service.system.impl;

import com.galbevel.sound.broadcastcommon.dao.system.DeveloperManage;
import com.galbevel.sound.broadcastsystem.mapper.system.DeveloperManageMapper;
import com.galbevel.sound.broadcastsystem.service.system.IDeveloperService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 开发者管理服务实现
 */
@Service
public class IDeveloperServiceImpl implements IDeveloperService {

    @Autowired
    DeveloperManageMapper developerManageMapper;

    @Override
    public DeveloperManage selectDeveloperManage(String corpId, String appKey) {
        // If either key is null, the method returns null without a query, the same result as an
        // account that does not exist.
        if (corpId == null || appKey == null) {
            return null;
        }
        return developerManageMapper.selectDeveloperManage(corpId, appKey);
    }
}
