package com.galbevel.sound.broadcastsystem.mapper.library;

import com.galbevel.sound.broadcastcommon.dao.mediaLibrary.MicRecord;

import java.util.List;

/**
 * 设备麦克风录音记录
 */
public interface MicRecordMapper {

    /**
     * 新增录音记录（只写非空字段），生成的recordId回填到参数
     */
    int insertBySelective(MicRecord micRecord);

    /**
     * 按记录ID更新非空字段
     */
    int updateByRecordId(MicRecord micRecord);

    /**
     * 按记录ID查询
     */
    MicRecord selectByRecordId(Long recordId);

    /**
     * 设备的录音记录列表，按上传时间倒序
     */
    List<MicRecord> selectListByDeviceCode(String deviceCode);
}
