/*
 * Tracks whether a device is in scheduled task playback through one Redis key per device.
 * checkDeviceAudioPlayInTask throws while the key holds a value, and deleteAudioPlayInTaskCache
 * removes the key. Both methods ignore an empty device code.
 */
package com.galbevel.sound.broadcastsystem.service.task.impl;

import com.galbevel.sound.broadcastcommon.exception.validate.ValidateException;
import com.galbevel.sound.broadcastcommon.redis.RedisCache;
import com.galbevel.sound.broadcastcommon.utils.StringUtils;
import com.galbevel.sound.broadcastsystem.service.task.ITaskService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 定时任务服务实现：设备执行定时任务播放期间存在缓存 AUDIO_PLAY_EXECUTE:&lt;设备编号&gt;（随播放时长过期）
 */
@Service
public class ITaskServiceImpl implements ITaskService {

    /** 任务播放缓存键前缀 */
    public static final String AUDIO_PLAY_EXECUTE_KEY = "AUDIO_PLAY_EXECUTE:";

    @Autowired
    RedisCache redisCache;

    /**
     * 设备正在执行任务播放时抛出校验异常，由调用方选择是否停止当天的任务播放（AudioStopVO.stopTask）
     */
    @Override
    public void checkDeviceAudioPlayInTask(String deviceCode) {
        if (StringUtils.isEmpty(deviceCode)) {
            return;
        }
        // Only presence matters: any non-null cached value blocks, and once the key expires or is
        // deleted the check passes.
        if (redisCache.getCacheObject(AUDIO_PLAY_EXECUTE_KEY.concat(deviceCode)) != null) {
            throw new ValidateException("设备正在执行任务播放，请选择是否停止当天的任务播放");
        }
    }

    @Override
    public void deleteAudioPlayInTaskCache(String deviceCode) {
        if (StringUtils.isEmpty(deviceCode)) {
            return;
        }
        // Deleting the key lets the next check pass at once instead of waiting for expiry.
        redisCache.deleteObject(AUDIO_PLAY_EXECUTE_KEY.concat(deviceCode));
    }
}
