package com.galbevel.sound.broadcastsystem.mapper.library;

import com.galbevel.sound.broadcastcommon.dao.mediaLibrary.WxMediaRecord;

/**
 * 微信语音下载记录
 */
public interface WxMediaRecordMapper {

    /**
     * 新增下载记录（只写非空字段），生成的id回填到参数
     */
    int insertBySelective(WxMediaRecord wxMediaRecord);

    /**
     * 按微信serverId查询最近一条下载记录
     */
    WxMediaRecord selectByServerId(String serverId);
}
