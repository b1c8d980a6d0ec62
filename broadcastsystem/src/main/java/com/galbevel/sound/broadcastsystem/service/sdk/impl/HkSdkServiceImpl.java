/*
 * Loads the native network SDK through JNA once at bean creation and publishes it in the shared
 * static SdkConstants.hCNetSDK. That field stays null when no library path is set or loading
 * fails, and every other method reads it through getSdk. loginV40 turns device credentials into a
 * login handle. startAlarm arms an already logged-in device and records its login and alarm
 * handles by IP in alarmSessions. ptzOperate logs in, sends one pan-tilt command and logs out.
 * releaseSdk disarms and logs out every recorded session, cleans up the SDK and clears the shared
 * reference.
 */
package com.galbevel.sound.broadcastsystem.service.sdk.impl;

import com.galbevel.sound.broadcastcommon.config.sdk.hk.HCNetSDK;
import com.galbevel.sound.broadcastcommon.constant.sdk.SdkConstants;
import com.galbevel.sound.broadcastcommon.dao.sdk.SDKEntity;
import com.galbevel.sound.broadcastcommon.dao.vision.Vision;
import com.galbevel.sound.broadcastcommon.domain.alarm.entity.SdkDockingEntity;
import com.galbevel.sound.broadcastcommon.enums.ptz.EnumPtzOperate;
import com.galbevel.sound.broadcastcommon.enums.ptz.EnumPtzStartStop;
import com.galbevel.sound.broadcastcommon.exception.sdk.SDKException;
import com.galbevel.sound.broadcastcommon.exception.validate.ValidateException;
import com.galbevel.sound.broadcastcommon.utils.StringUtils;
import com.galbevel.sound.broadcastsystem.service.sdk.HkSdkService;
import com.sun.jna.Native;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 海康网络SDK服务实现.
 * 本bean名为 "initHkSdk"(AlarmListener 依赖它): 创建时按 hk-sdk.library-path 加载SDK并初始化,
 * 结果存入 SdkConstants.hCNetSDK; 未配置路径或加载失败时保持为null, 程序照常启动.
 */
@Service("initHkSdk")
public class HkSdkServiceImpl implements HkSdkService {

    private static final Logger logger = LoggerFactory.getLogger(HkSdkServiceImpl.class);

    /** SDK连接超时(毫秒) */
    private static final int CONNECT_WAIT_TIME = 2000;

    /** SDK连接尝试次数 */
    private static final int CONNECT_TRY_TIMES = 1;

    /** SDK重连间隔(毫秒) */
    private static final int RECONNECT_INTERVAL = 10000;

    /** 摄像机默认通道号 */
    private static final int DEFAULT_CHANNEL = 1;

    /** SDK动态库路径(libhcnetsdk.so), 为空时不加载 */
    @Value("${hk-sdk.library-path:}")
    private String libraryPath;

    /** 已布防的设备(按IP): 登录句柄与布防句柄, 释放SDK时撤防并注销 */
    private final Map<String, SDKEntity> alarmSessions = new ConcurrentHashMap<>();

    /**
     * 加载并初始化SDK
     */
    @PostConstruct
    public void initHkSdk() {
        // An empty path skips loading and leaves SdkConstants.hCNetSDK null, so later SDK calls
        // throw in getSdk instead of application startup failing.
        if (StringUtils.isEmpty(libraryPath)) {
            logger.info("未配置海康SDK路径(hk-sdk.library-path), 不加载海康SDK");
            return;
        }
        try {
            // JNA binds the shared library at this path to the methods of the HCNetSDK interface.
            HCNetSDK hCNetSDK = Native.load(libraryPath, HCNetSDK.class);
            if (!hCNetSDK.NET_DVR_Init()) {
                logger.error("海康SDK初始化失败, 错误码: " + hCNetSDK.NET_DVR_GetLastError());
                return;
            }
            // Connect timeout of 2000 ms with one attempt, then automatic reconnect every 10000
            // ms; both are set before the reference is published, so no caller gets an
            // unconfigured SDK.
            hCNetSDK.NET_DVR_SetConnectTime(CONNECT_WAIT_TIME, CONNECT_TRY_TIMES);
            hCNetSDK.NET_DVR_SetReconnect(RECONNECT_INTERVAL, true);
            // Published only after init succeeded; on an init failure the field keeps its former
            // value, which is null at startup.
            SdkConstants.hCNetSDK = hCNetSDK;
            logger.info("海康SDK加载成功: " + libraryPath);
        } catch (Throwable throwable) {
            // UnsatisfiedLinkError and the like: the program runs on without the SDK.
            logger.error("海康SDK加载失败: " + libraryPath + ", " + throwable.getMessage());
        }
    }

    @Override
    public SDKEntity loginV40(SdkDockingEntity sdkDockingEntity) {
        // Fetched before the input is checked, so an unloaded SDK is reported ahead of a missing
        // IP.
        HCNetSDK hCNetSDK = getSdk();
        if (sdkDockingEntity == null || StringUtils.isEmpty(sdkDockingEntity.getIpAddress())) {
            throw new ValidateException("设备IP地址不能为空");
        }
        HCNetSDK.NET_DVR_USER_LOGIN_INFO loginInfo = new HCNetSDK.NET_DVR_USER_LOGIN_INFO();
        // Each string goes into the structure's fixed byte array with the last byte left untouched
        // as a terminating zero; a null user name or password leaves its array as it was.
        copyString(sdkDockingEntity.getIpAddress(), loginInfo.sDeviceAddress);
        copyString(sdkDockingEntity.getUserName(), loginInfo.sUserName);
        copyString(sdkDockingEntity.getPassword(), loginInfo.sPassword);
        // A null port is sent as 0.
        loginInfo.wPort = sdkDockingEntity.getPort() == null ? 0 : sdkDockingEntity.getPort().shortValue();
        // Synchronous login: the call below blocks and returns the handle itself.
        loginInfo.bUseAsynLogin = false;
        // Copies the filled Java fields into the structure's native memory before the call.
        loginInfo.write();
        HCNetSDK.NET_DVR_DEVICEINFO_V40 deviceInfo = new HCNetSDK.NET_DVR_DEVICEINFO_V40();
        // The SDK fills deviceInfo, but only the returned handle is used; a negative handle means
        // failure, and the SDK's last error code goes into the exception.
        int userId = hCNetSDK.NET_DVR_Login_V40(loginInfo, deviceInfo);
        if (userId < 0) {
            throw new SDKException("海康设备登录失败(" + sdkDockingEntity.getIpAddress() + "), 错误码: "
                    + hCNetSDK.NET_DVR_GetLastError());
        }
        // Only the handle and IP are returned, with no alarm handle set.
        return new SDKEntity().setUserId(userId).setIpAddress(sdkDockingEntity.getIpAddress());
    }

    @Override
    public void startAlarm(String ipAddress, Integer userId) {
        HCNetSDK hCNetSDK = getSdk();
        // Any negative id is treated like a failed login, matching loginV40's failure test.
        if (userId == null || userId < 0) {
            throw new SDKException("海康设备未登录");
        }
        HCNetSDK.NET_DVR_SETUPALARM_PARAM setupParam = new HCNetSDK.NET_DVR_SETUPALARM_PARAM();
        setupParam.dwSize = setupParam.size();
        // 布防等级二级(中), 智能交通报警新结构, 客户端布防
        setupParam.byLevel = 1;
        setupParam.byAlarmInfoType = 1;
        setupParam.byDeployType = 0;
        setupParam.write();
        // A non-negative return is the alarm handle, which closeSession later passes to
        // NET_DVR_CloseAlarmChan_V30.
        int alarmHandle = hCNetSDK.NET_DVR_SetupAlarmChan_V41(userId, setupParam);
        if (alarmHandle < 0) {
            throw new SDKException("海康设备布防失败(" + ipAddress + "), 错误码: " + hCNetSDK.NET_DVR_GetLastError());
        }
        // Arming the same device again replaces the former session, which is closed first.
        SDKEntity former = alarmSessions.put(ipAddress == null ? "" : ipAddress,
                new SDKEntity().setIpAddress(ipAddress).setUserId(userId).setAlarmHandle(alarmHandle));
        if (former != null) {
            closeSession(hCNetSDK, former, !former.getUserId().equals(userId));
        }
        logger.info("海康设备布防成功: " + ipAddress + ", 布防句柄: " + alarmHandle);
    }

    @Override
    public void ptzOperate(Vision vision, EnumPtzOperate enumPtzOperate, Integer isStop) {
        HCNetSDK hCNetSDK = getSdk();
        // Operations without a positive command code are rejected before any login is attempted.
        if (enumPtzOperate == null || enumPtzOperate.getHkCmd() == null || enumPtzOperate.getHkCmd() <= 0) {
            throw new ValidateException("不支持的操作");
        }
        // Only an explicit STOP code stops the movement; null or any other value starts it.
        int stop = EnumPtzStartStop.STOP.getCode().equals(isStop) ? EnumPtzStartStop.STOP.getCode() : EnumPtzStartStop.START.getCode();
        SdkDockingEntity sdkDockingEntity = new SdkDockingEntity()
                .setIpAddress(vision.getIpAddress())
                .setPort(vision.getPort())
                .setUserName(vision.getUserName())
                .setPassword(vision.getPassword());
        // Each call opens its own login from the camera's credentials and does not reuse an armed
        // session.
        SDKEntity sdkEntity = loginV40(sdkDockingEntity);
        try {
            // A camera without a channel uses channel 1.
            int channel = vision.getChannel() == null ? DEFAULT_CHANNEL : vision.getChannel();
            if (!hCNetSDK.NET_DVR_PTZControl_Other(sdkEntity.getUserId(), channel, enumPtzOperate.getHkCmd(), stop)) {
                throw new SDKException("云台控制失败, 错误码: " + hCNetSDK.NET_DVR_GetLastError());
            }
        } finally {
            // Logout runs whether the command succeeded or threw, so no login handle is left open
            // after a call.
            hCNetSDK.NET_DVR_Logout(sdkEntity.getUserId());
        }
    }

    @Override
    public void releaseSdk() {
        // Reads the field directly rather than through getSdk, so releasing an unloaded SDK
        // returns quietly instead of throwing.
        HCNetSDK hCNetSDK = SdkConstants.hCNetSDK;
        if (hCNetSDK == null) {
            return;
        }
        // The map is copied and then cleared, and each session is closed once from the copy with
        // logout forced.
        List<SDKEntity> sessions = new ArrayList<>(alarmSessions.values());
        alarmSessions.clear();
        for (SDKEntity session : sessions) {
            closeSession(hCNetSDK, session, true);
        }
        // Cleanup runs last, after every session has been closed through the still-initialised
        // SDK.
        hCNetSDK.NET_DVR_Cleanup();
        // Clearing the shared reference makes later calls through getSdk throw.
        SdkConstants.hCNetSDK = null;
        logger.info("海康SDK已释放");
    }

    private HCNetSDK getSdk() {
        HCNetSDK hCNetSDK = SdkConstants.hCNetSDK;
        if (hCNetSDK == null) {
            throw new SDKException("海康SDK未加载");
        }
        return hCNetSDK;
    }

    private void closeSession(HCNetSDK hCNetSDK, SDKEntity session, boolean logout) {
        // A null or negative handle means nothing was armed; a failed disarm is only logged, so
        // the logout step still runs.
        if (session.getAlarmHandle() != null && session.getAlarmHandle() >= 0
                && !hCNetSDK.NET_DVR_CloseAlarmChan_V30(session.getAlarmHandle())) {
            logger.error("海康设备撤防失败: " + session.getIpAddress() + ", 错误码: " + hCNetSDK.NET_DVR_GetLastError());
        }
        if (logout && session.getUserId() != null && session.getUserId() >= 0) {
            hCNetSDK.NET_DVR_Logout(session.getUserId());
        }
    }

    /**
     * 字符串按UTF-8写入定长字节数组(超长截断, 保留结尾的0)
     */
    private static void copyString(String value, byte[] target) {
        if (value == null) {
            return;
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        // At most target.length - 1 bytes are copied: a 20-byte value in a 16-byte array copies 15
        // bytes and leaves index 15 as it was.
        System.arraycopy(bytes, 0, target, 0, Math.min(bytes.length, target.length - 1));
    }
}
