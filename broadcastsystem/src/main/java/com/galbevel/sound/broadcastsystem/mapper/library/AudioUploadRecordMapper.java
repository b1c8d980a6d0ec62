package com.galbevel.sound.broadcastsystem.mapper.library;

import com.galbevel.sound.broadcastcommon.dao.mediaLibrary.AudioUploadRecord;

import org.apache.ibatis.annotations.Param;

import java.util.List;

/**
 * 设备音频上传记录
 */
public interface AudioUploadRecordMapper {

    /**
     * 新增上传记录（只写非空字段），生成的id回填到参数
     */
    int insertBySelective(AudioUploadRecord audioUploadRecord);

    /**
     * 按非空条件（id、deviceCode、mediaId、storageName）查询一条上传记录
     */
    AudioUploadRecord selectOneBySelective(AudioUploadRecord audioUploadRecord);

    /**
     * 设备的上传记录列表，按上传时间倒序
     */
    List<AudioUploadRecord> selectListByDeviceCode(String deviceCode);

    /**
     * 按设备编号和媒体ID更新非空字段
     */
    int updateByDeviceCodeAndMediaId(AudioUploadRecord audioUploadRecord);

    /**
     * 删除设备的全部上传记录
     */
    int deleteByDeviceCode(String deviceCode);

    /**
     * 按记录ID删除
     */
    int deleteById(Long id);

    /**
     * 删除媒体文件在设备上的上传记录
     */
    int deleteByDeviceCodeAndMediaId(@Param("deviceCode") String deviceCode, @Param("mediaId") Long mediaId);
}
