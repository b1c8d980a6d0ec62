package com.galbevel.sound.broadcastsystem.service.system;

import java.io.File;

/**
 * 微信SDK服务（微信媒体接口）
 */
public interface WxSdkService {

    /** 按媒体ID（serverId）下载临时素材到目标文件；媒体不存在时抛出校验异常 */
    void downloadMedia(String serverId, File targetFile);
}
