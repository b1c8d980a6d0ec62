package com.galbevel.sound.broadcastsystem.service.system;

/**
 * 微信SDK服务（微信媒体接口）
 */
public interface WxSdkService {
}
