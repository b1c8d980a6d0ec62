package com.galbevel.sound.broadcastsystem.service.sdk;

import com.galbevel.sound.broadcastcommon.dao.sdk.SDKEntity;
import com.galbevel.sound.broadcastcommon.dao.vision.Vision;
import com.galbevel.sound.broadcastcommon.domain.alarm.entity.SdkDockingEntity;
import com.galbevel.sound.broadcastcommon.enums.ptz.EnumPtzOperate;

/**
 * 海康网络SDK服务
 */
public interface HkSdkService {

    /** 登录海康设备（NET_DVR_Login_V40），返回登录信息 */
    SDKEntity loginV40(SdkDockingEntity sdkDockingEntity);

    /** 对已登录的设备布防，接收其报警 */
    void startAlarm(String ipAddress, Integer userId);

    /** 海康摄像机云台控制（开始或停止） */
    void ptzOperate(Vision vision, EnumPtzOperate enumPtzOperate, Integer isStop);

    /** 程序关闭时释放SDK资源 */
    void releaseSdk();
}
