/*
 * Reacts to Redis key-expiry notifications by dispatching on the key prefix. An expired heartbeat
 * key marks its device offline. Expired relay and signal task keys publish a relay list built with
 * the CLOSE status, or a disabled monitor status, to the device. An expired zone alarm restores
 * the issued strategy and then always removes its strategy cache. The REMOTE_UPDATE_SYS_PERM key
 * is matched whole, not as a prefix. In every prefixed case, the second colon-separated segment is
 * the identifier passed on.
 */
package com.galbevel.sound.broadcastframework.listener;

import com.galbevel.sound.broadcastcommon.domain.vo.operate.RelayListVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.SignalSwitchVO;
import com.galbevel.sound.broadcastcommon.enums.relay.EnumRelayPort;
import com.galbevel.sound.broadcastcommon.enums.relay.EnumRelayStatus;
import com.galbevel.sound.broadcastcommon.enums.system.EnumCommonStatus;
import com.galbevel.sound.broadcastcommon.redis.RedisCache;
import com.galbevel.sound.broadcastsystem.service.device.IDeviceService;
import com.galbevel.sound.broadcastsystem.service.system.ISysDeptService;
import com.galbevel.sound.messageplatform.service.AlarmOperateService;
import com.galbevel.sound.messageplatform.service.PublishServer;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.connection.Message;
import org.springframework.data.redis.connection.MessageListener;
import org.springframework.stereotype.Component;

/**
 * Key过期回调
 */
@Component
public class RedisKeyExpirationListener implements MessageListener {

    private static final Logger logger = LoggerFactory.getLogger(RedisKeyExpirationListener.class);

    @Autowired
    RedisCache redisCache;

    @Autowired
    IDeviceService deviceService;

    @Autowired
    PublishServer publishServer;

    @Autowired
    AlarmOperateService alarmOperateService;

    @Autowired
    ISysDeptService sysDeptService;

    @Override
    public void onMessage(Message message, byte[] pattern) {
        // toString gives the expired key name. For example, HELLO:D01 splits into [HELLO, D01].
        String expireKey = message.toString();
        String[] keyList = StringUtils.split(expireKey, ":");
        if (expireKey.startsWith("HELLO:")) {
            logger.info("设备心跳过期处理: " + expireKey);
            // StringUtils.split drops empty tokens, so a bare HELLO: yields only one element and
            // is skipped here.
            if (keyList.length >= 2) {
                deviceService.deviceOfflineHandler(keyList[1]);
            }
        } else if (expireKey.startsWith("AUDIO_PLAY_EXECUTE:")) {

        } else if (expireKey.startsWith("RELAY_PLAY_EXECUTE:")) {
            logger.info("电源任务到期处理: " + expireKey);
            // The device code from the key is set after building the relay list and before
            // publishing.
            RelayListVO relayListVO = new RelayListVO()
                    .setRelayList(EnumRelayPort.getRelayList(EnumRelayStatus.CLOSE.getCode()));
            relayListVO.setDeviceCode(keyList[1]);
            publishServer.relayOperate(relayListVO);
        } else if (expireKey.startsWith("SIGNAL_PLAY_EXECUTE:")) {
            logger.info("信号开关任务到期处理: " + expireKey);
            SignalSwitchVO signalSwitchVO = new SignalSwitchVO();
            signalSwitchVO
                    .setMonitorStatus(EnumCommonStatus.DISABLE.getCode())
                    .setDeviceCode(keyList[1]);
            publishServer.signalSwitchPublish(signalSwitchVO);
        } else if (expireKey.startsWith("ZONE_IN_ALARM:")) {
            logger.info("智能联动预警到期处理: " + expireKey);
            // The finally block deletes the strategy cache whether the restore succeeds or throws.
            // A failure is only logged and never propagates to the listener container.
            try {
                alarmOperateService.autoRestoreIssueStrategy(keyList[1]);
            } catch (Exception e) {
                logger.error("恢复失败: " + e.getMessage(), e);
            } finally {
                //执行完成后删除预警策略缓存
                redisCache.deleteObject("ZONE_IN_ALARM_STRATEGY:" + keyList[1]);
            }
        } else if (expireKey.equals("REMOTE_UPDATE_SYS_PERM")) {
            //执行远程授权升级后，需要刷新授权过期时间和内网可用部门列表
            sysDeptService.updateDeptPermsBySysPerm();
            // Runs only after the department permissions have been updated.
            redisCache.deleteObject("INTRANET_EXPIRE_LICENSE");
        }
    }
}
