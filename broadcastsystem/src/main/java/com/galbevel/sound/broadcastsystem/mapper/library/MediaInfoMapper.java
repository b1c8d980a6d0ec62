package com.galbevel.sound.broadcastsystem.mapper.library;

import com.galbevel.sound.broadcastcommon.dao.mediaLibrary.MediaInfo;

import java.util.List;

/**
 * 媒体库音频文件
 */
public interface MediaInfoMapper {

    /**
     * 新增媒体文件（只写非空字段），生成的mediaId回填到参数
     */
    int insertBySelective(MediaInfo mediaInfo);

    /**
     * 按ID查询媒体文件（含已删除）
     */
    MediaInfo selectByMediaId(Long mediaId);

    /**
     * 按文件名查询未删除的媒体文件（同名多条时取最新一条）
     */
    MediaInfo selectByAudioNameWithOutDel(String audioName);

    /**
     * 按非空字段查询媒体文件，按创建时间倒序
     */
    List<MediaInfo> selectListBySelective(MediaInfo mediaInfo);

    /**
     * 标记删除（is_del = 1）
     */
    int logicDeleteByMediaId(Long mediaId);
}
