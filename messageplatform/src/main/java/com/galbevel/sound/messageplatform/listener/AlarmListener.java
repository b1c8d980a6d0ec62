/*
 * At startup, registers one alarm message callback with the HCNetSDK. It then logs in to and arms
 * each SDK docking record from the alarm service and saves each record's monitor status. The
 * @DependsOn chain sets the order: initHkSdk, then initCallBack, then StartHkAlarmListener, so
 * devices are armed only after the callback is in place. Both steps return false and do nothing
 * when SdkConstants.hCNetSDK is null.
 */
package com.galbevel.sound.messageplatform.listener;

import com.galbevel.sound.broadcastcommon.config.sdk.hk.HCNetSDK;
import com.galbevel.sound.broadcastcommon.constant.sdk.SdkConstants;
import com.galbevel.sound.broadcastcommon.dao.alarm.DiscoveryDataDocking;
import com.galbevel.sound.broadcastcommon.dao.sdk.SDKEntity;
import com.galbevel.sound.broadcastcommon.domain.alarm.DiscoveryDataDockingVO;
import com.galbevel.sound.broadcastcommon.domain.alarm.entity.SdkDockingEntity;
import com.galbevel.sound.broadcastcommon.enums.alarm.EnumMonitorStatus;
import com.galbevel.sound.broadcastcommon.exception.sdk.SDKException;
import com.galbevel.sound.broadcastcommon.utils.spring.SpringUtils;
import com.galbevel.sound.broadcastsystem.service.alarm.IAlarmManageService;
import com.galbevel.sound.broadcastsystem.service.sdk.HkSdkService;
import com.sun.jna.Pointer;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;

/**
 * 程序启动监听连接布防
 */

@Configuration
@Component
public class AlarmListener {

    private static final Logger logger = LoggerFactory.getLogger(AlarmListener.class);

    @Autowired
    HkSdkService hkSdkService;

    @Bean("initCallBack")
    @DependsOn("initHkSdk")
    public boolean initFMSCallBack() {
        if (SdkConstants.hCNetSDK == null) {
            return false;
        }
        // Reusing the callback stored in SdkConstants keeps a single instance. The static field
        // keeps it reachable, which JNA needs while native code can still call it.
        HCNetSDK.FMSGCallBack_V31 fmsgCallBack = SdkConstants.fmsgCallBack_v31;
        if (fmsgCallBack == null) {
            fmsgCallBack = new FMSGCallBack_V31();
            SdkConstants.fmsgCallBack_v31 = fmsgCallBack;
        }

        //设置报警回调函数该设置回调方式
        String userData = "UserData";
        HCNetSDK.BYTE_ARRAY userDataByte = new HCNetSDK.BYTE_ARRAY(25);
        // read copies native memory into the Java fields before byValue is replaced. write then
        // pushes the new bytes back, so the pointer given to the SDK carries them.
        userDataByte.read();
        userDataByte.byValue = userData.getBytes();
        userDataByte.write();
        Pointer pUserDataByte = userDataByte.getPointer();
        // A false return throws SDKException, which stops creation of this bean and of
        // StartHkAlarmListener, which depends on it.
        if (!SdkConstants.hCNetSDK.NET_DVR_SetDVRMessageCallBack_V31(fmsgCallBack, pUserDataByte)) {
            throw new SDKException("设置回调函数失败!");
        }

        HCNetSDK.NET_DVR_LOCAL_GENERAL_CFG localGeneralCfg = new HCNetSDK.NET_DVR_LOCAL_GENERAL_CFG();
        localGeneralCfg.byAlarmJsonPictureSeparate = 1; //JSON数据和图片信息是否分离，1-分离，0-不分离
        // write copies the Java field into native memory; without it the SDK would read default
        // values through the pointer.
        localGeneralCfg.write();
        Pointer pLocalGeneralCfg = localGeneralCfg.getPointer();
        SdkConstants.hCNetSDK.NET_DVR_SetSDKLocalCfg(17, pLocalGeneralCfg);

        return true;
    }

    @Bean
    @DependsOn("initCallBack")
    public Boolean StartHkAlarmListener() {
        logger.info("开始连接布防: " + SdkConstants.hCNetSDK);
        if (SdkConstants.hCNetSDK == null) {
            return false;
        }

        IAlarmManageService alarmManageService = SpringUtils.getBean(IAlarmManageService.class);
        List<DiscoveryDataDockingVO> discoveryDataDockingVOS = alarmManageService.selectSDKDiscoveryDataDockingList();
        List<DiscoveryDataDocking> updateList = new ArrayList<>();
        // Each record is handled on its own: any exception during login or arming is logged and
        // marks only that record UNMONITOR. With three records where the second login throws, the
        // statuses are SUCCESS, UNMONITOR, SUCCESS.
        if (discoveryDataDockingVOS.size() > 0) {
            for (DiscoveryDataDockingVO discoveryDataDockingVO : discoveryDataDockingVOS) {
                DiscoveryDataDocking update
                        = new DiscoveryDataDocking().setId(discoveryDataDockingVO.getDockingId());
                try {
                    SdkDockingEntity sdkDockingEntity = discoveryDataDockingVO.getSdkDocking();
                    SDKEntity sdkEntity = hkSdkService.loginV40(sdkDockingEntity);
                    hkSdkService.startAlarm(sdkDockingEntity.getIpAddress(), sdkEntity.getUserId());
                    update.setMonitorStatus(EnumMonitorStatus.SUCCESS.getCode());
                } catch (Exception exception) {
                    logger.error("批量布防失败: " + exception.getMessage(), exception);
                    update.setMonitorStatus(EnumMonitorStatus.UNMONITOR.getCode());
                }
                updateList.add(update);
            }
            // Runs once after the loop, with one entry per record; an empty list skips the update
            // entirely.
            alarmManageService.batchUpdateDiscoveryDataDocking(updateList);
        }

        // Returns true even when some or all records failed, because failures are stored per
        // record rather than reported here.
        return true;
    }


}
