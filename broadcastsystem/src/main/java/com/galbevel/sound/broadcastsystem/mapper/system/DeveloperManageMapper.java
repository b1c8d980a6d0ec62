package com.galbevel.sound.broadcastsystem.mapper.system;

import com.galbevel.sound.broadcastcommon.dao.system.DeveloperManage;

import org.apache.ibatis.annotations.Param;

/**
 * 开发者账号 数据层
 */
public interface DeveloperManageMapper {

    /**
     * 按企业ID和appKey查询开发者账号
     */
    DeveloperManage selectDeveloperManage(@Param("corpId") String corpId, @Param("appKey") String appKey);
}
