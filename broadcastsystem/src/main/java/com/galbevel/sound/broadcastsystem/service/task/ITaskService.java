package com.galbevel.sound.broadcastsystem.service.task;

/**
 * 定时任务服务
 */
public interface ITaskService {

    /** 检查设备是否在执行任务播放，并处理其任务播放状态 */
    void checkDeviceAudioPlayInTask(String deviceCode);

    /** 删除设备的任务播放缓存 */
    void deleteAudioPlayInTaskCache(String deviceCode);
}
