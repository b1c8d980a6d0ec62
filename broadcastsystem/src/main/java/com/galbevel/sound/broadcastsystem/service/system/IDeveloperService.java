package com.galbevel.sound.broadcastsystem.service.system;

import com.galbevel.sound.broadcastcommon.dao.system.DeveloperManage;

/**
 * 开发者管理服务
 */
public interface IDeveloperService {

    /** 按企业ID和appKey查询开发者账号，不存在时返回null */
    DeveloperManage selectDeveloperManage(String corpId, String appKey);
}
