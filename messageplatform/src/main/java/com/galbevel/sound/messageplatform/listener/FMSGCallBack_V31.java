package com.galbevel.sound.messageplatform.listener;

import com.galbevel.sound.broadcastcommon.config.sdk.hk.HCNetSDK;
import com.galbevel.sound.broadcastcommon.dao.alarm.AlarmEscalationRecord;
import com.galbevel.sound.broadcastcommon.domain.alarm.issue.auto.BatchAlarmEntity;
import com.galbevel.sound.broadcastcommon.enums.alarm.EnumEscalationSourceType;
import com.galbevel.sound.broadcastcommon.utils.spring.SpringUtils;
import com.galbevel.sound.broadcastcommon.utils.uuid.UUID;
import com.galbevel.sound.broadcastsystem.service.alarm.IAlarmManageService;
import com.galbevel.sound.messageplatform.service.AlarmOperateService;
import com.sun.jna.Pointer;

import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 海康SDK报警回调
 * <p>
 * The SDK creates and calls this object outside Spring, so the services are looked up through
 * SpringUtils on every alarm. The camera's IP is the discovery code of the alarm, the SDK command
 * is its event type, and the alarm then takes the same path as the intelligent-link events:
 * alarm handling, then automatic strategy issue.
 */
public class FMSGCallBack_V31 implements HCNetSDK.FMSGCallBack_V31 {

    private static final Logger logger = LoggerFactory.getLogger(FMSGCallBack_V31.class);

    @Override
    public boolean invoke(int lCommand, HCNetSDK.NET_DVR_ALARMER pAlarmer, Pointer pAlarmInfo, int dwBufLen, Pointer pUser) {
        try {
            String deviceIp = pAlarmer == null ? null : bytesToString(pAlarmer.sDeviceIP);
            String content = null;
            if (pAlarmInfo != null && dwBufLen > 0) {
                content = bytesToString(pAlarmInfo.getByteArray(0, dwBufLen));
            }
            logger.info("海康SDK报警: command: {}, deviceIp: {}", lCommand, deviceIp);

            AlarmEscalationRecord record = new AlarmEscalationRecord()
                    .setContent(content)
                    .setEventType(String.valueOf(lCommand))//事件类型
                    .setAlarmId(UUID.fastUUID().toString())//告警ID
                    .setSourceType(EnumEscalationSourceType.HKSDK.getCode())//告警平台：海康SDK
                    .setDiscoveryCode(deviceIp);

            IAlarmManageService alarmManageService = SpringUtils.getBean(IAlarmManageService.class);
            AlarmOperateService alarmOperateService = SpringUtils.getBean(AlarmOperateService.class);

            //获取告警信息构建BatchAlarmEntity对象
            BatchAlarmEntity alarmEntity = alarmManageService.autoAlarmHandlerAndGetAlarmData(record);

            //自动下发策略
            alarmOperateService.autoIssueStrategy(alarmEntity);
        } catch (Exception exception) {
            logger.error("海康SDK报警处理失败: " + exception.getMessage(), exception);
        }
        return true;
    }

    /**
     * Text up to the first 0 byte, trimmed; null when empty.
     */
    private static String bytesToString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        int length = 0;
        while (length < bytes.length && bytes[length] != 0) {
            length++;
        }
        String text = new String(bytes, 0, length, StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? null : text;
    }
}
