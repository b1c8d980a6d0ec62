package com.galbevel.sound.broadcastcommon.config;

import lombok.Getter;
import lombok.Setter;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 私有化部署配置(private-config.*)
 */
@Getter
@Setter
@Component
@ConfigurationProperties(prefix = "private-config")
public class PrivateConfiguration {

    /** 设备麦克风录音文件的上传地址(下发给设备) */
    private String micRecordUrl;

    /** IO信号智能网关模式下设备上报告警的地址(下发给设备) */
    private String alarmPublicUrl;
}
