/*
 * Receives device callbacks of MQTT protocol v1, parses each one as JSON and, on the "mqtt-v1"
 * executor, routes it by its "cmd" value to a handler that updates the device table, media and
 * info-board records and Redis. Success handlers use the message's publishId to read back, through
 * PublishServer, what the platform originally published, and apply that data rather than the
 * device's report. A Redis snapshot of the last heartbeat, stored under "HELLO:" plus imei, is
 * shared by several handlers; heartbeats are compared against it to decide whether the device row
 * needs writing. Each response is cached under "RECEIVER:" plus publishId when the message has
 * one, and every command except heartbeat, start and device-info is also stored as a receiver
 * record.
 */
package com.galbevel.sound.messageplatform.receiver.v1;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.galbevel.sound.broadcastcommon.constant.CacheConstants;
import com.galbevel.sound.broadcastcommon.constant.Constants;
import com.galbevel.sound.broadcastcommon.constant.DeviceConstants;
import com.galbevel.sound.broadcastcommon.core.domain.mqtt.CallBackResponse;
import com.galbevel.sound.broadcastcommon.dao.device.Device;
import com.galbevel.sound.broadcastcommon.dao.mediaLibrary.AudioUploadRecord;
import com.galbevel.sound.broadcastcommon.dao.mediaLibrary.MicRecord;
import com.galbevel.sound.broadcastcommon.dao.system.SysDept;
import com.galbevel.sound.broadcastcommon.domain.device.RelayInfo;
import com.galbevel.sound.broadcastcommon.domain.device.operate.AudioDeleteBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.AudioInfoBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.MicRecordBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.RelayListBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.VolumeSetBean;
import com.galbevel.sound.broadcastcommon.domain.mqtt.receiver.HelloInfo;
import com.galbevel.sound.broadcastcommon.domain.mqtt.receiver.InfoBoardInfo;
import com.galbevel.sound.broadcastcommon.enums.device.EnumHardwareModel;
import com.galbevel.sound.broadcastcommon.enums.device.EnumIotVersion;
import com.galbevel.sound.broadcastcommon.enums.device.EnumPlayStatus;
import com.galbevel.sound.broadcastcommon.enums.device.EnumRunStatus;
import com.galbevel.sound.broadcastcommon.enums.device.EnumUseStatus;
import com.galbevel.sound.broadcastcommon.enums.infoBoard.EnumOperateType;
import com.galbevel.sound.broadcastcommon.enums.relay.EnumRelayPort;
import com.galbevel.sound.broadcastcommon.enums.system.EnumCommonStatus;
import com.galbevel.sound.broadcastcommon.exception.mqtt.CallbackException;
import com.galbevel.sound.broadcastcommon.exception.validate.ConvertException;
import com.galbevel.sound.broadcastcommon.exception.validate.ValidateException;
import com.galbevel.sound.broadcastcommon.redis.RedisCache;
import com.galbevel.sound.broadcastcommon.utils.ConvertUtils;
import com.galbevel.sound.broadcastcommon.utils.DateUtils;
import com.galbevel.sound.broadcastcommon.utils.StringUtils;
import com.galbevel.sound.broadcastcommon.utils.spring.SpringUtils;
import com.galbevel.sound.broadcastsystem.service.device.IDeviceService;
import com.galbevel.sound.broadcastsystem.service.device.ISignalService;
import com.galbevel.sound.broadcastsystem.service.infoboard.IInfoBoardService;
import com.galbevel.sound.broadcastsystem.service.library.IMediaLibraryService;
import com.galbevel.sound.broadcastsystem.service.system.ISysDeptService;
import com.galbevel.sound.messageplatform.dao.model.MqttReceiverRecord;
import com.galbevel.sound.messageplatform.domain.publish.PublishBean;
import com.galbevel.sound.messageplatform.domain.receiver.v1.BaseCallBackEntity;
import com.galbevel.sound.messageplatform.domain.receiver.v1.StartInfo;
import com.galbevel.sound.messageplatform.enums.EnumMqttCmdV1;
import com.galbevel.sound.messageplatform.service.PublishServer;
import com.galbevel.sound.messageplatform.service.ReceiverServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

/**
 * 回调处理触发类
 */
@Component
public class ReceiverHandlerV1 {
    private static final Logger logger = LoggerFactory.getLogger(ReceiverHandlerV1.class);

    @Autowired
    IDeviceService deviceService;

    @Autowired
    ISignalService signalService;

    @Autowired
    ISysDeptService sysDeptService;

    @Autowired
    RedisCache redisCache;

    @Autowired
    ReceiverServer receiverServer;

    /**
     * Reads back the data of an earlier publish by publishId. The play, upload, volume, relay,
     * delete and mic-record handlers rely on it to know what was sent, so most of their success
     * paths need that entry to still be cached.
     */
    @Autowired
    PublishServer mqttPublishServer;

    @Autowired
    IMediaLibraryService mediaLibraryService;

    @Autowired
    IInfoBoardService infoBoardService;

    /**
     * 设备回调处理入口
     *
     * @param topic   消息来源主题
     * @param message 回调消息内容
     */
    public void ReceiverMessageHandler(String topic, String message) {
        // 检验消息格式
        try {
            // Invalid JSON raises JSONException here and lands in the catch below, so such a
            // message is dropped before any handler runs.
            JSONObject messObj = JSONObject.parseObject(message);
            // Through the bean's proxy, so that @Async hands the handling to the mqtt-v1 executor.
            SpringUtils.getBean(ReceiverHandlerV1.class).HandlerCore(topic, messObj);
        } catch (JSONException jsonException) {
            // Nothing is logged, cached or stored for an unparseable message, so no response ever
            // appears under its publishId.
            return;
        }
    }

    /**
     * 消息回调处理
     *
     * @param topic      主题
     * @param messageObj 回调消息
     */
    @Async("mqtt-v1")
    void HandlerCore(String topic, JSONObject messageObj) {
        // 效验消息基本格式
        MqttReceiverRecord receiverRecord = getReceiverCommonInfo(messageObj);
        // getReceiverCommonInfo throws ConvertException when imei or cmd is missing. That happens
        // before the try below, so such a message gets no cached response and no receiver record.
        // A cmd that EnumMqttCmdV1 does not know yields null and is ignored.
        EnumMqttCmdV1 mqttCmd = EnumMqttCmdV1.find(receiverRecord.getCmd());
        // 如果没找到对应的功能，则为无需处理的回调数据
        if (mqttCmd == null) {
            return;
        }
        // 打印回调信息
        logger.info(StringUtils.format("接收功能: {}, 上报内容: {}", mqttCmd.getDes(), JSONObject.toJSONString(messageObj)));

        // Starts empty so the catch blocks have an object to mark as failed. When a handler
        // throws, the assignment never happens, and this instance is what gets cached.
        CallBackResponse<Object> commonResponse = new CallBackResponse<>();
        try {
            // START is handed the raw JSON and HELLO a converted HelloInfo. Every other command is
            // converted to BaseCallBackEntity first, and the four play-type commands share one
            // handler.
            switch (mqttCmd) {
                case START:
                    commonResponse = StartHandler(messageObj);
                    break;
                case HELLO:
                    commonResponse = HelloHandler(ConvertUtils.GetClassObject(messageObj, HelloInfo.class));
                    break;
                case AUDIOPLAY:
                case TTSPLAY:
                case RECORDPLAY:
                case AUDIOSTRAMSTART:
                    BaseCallBackEntity baseInfo = ConvertUtils.GetClassObject(messageObj, BaseCallBackEntity.class);
                    commonResponse = BasePlayHandler(baseInfo);
                    break;
                case AUDIOSTOP:
                    baseInfo = ConvertUtils.GetClassObject(messageObj, BaseCallBackEntity.class);
                    commonResponse = AudioStopHandler(baseInfo);
                    break;
                case FILEUPLOAD:
                    baseInfo = ConvertUtils.GetClassObject(messageObj, BaseCallBackEntity.class);
                    commonResponse = FileUploadHandler(baseInfo);
                    break;
                case VOLUMESET:
                    baseInfo = ConvertUtils.GetClassObject(messageObj, BaseCallBackEntity.class);
                    commonResponse = VolumeSetHandler(baseInfo);
                    break;
                case REBOOT:
                    baseInfo = ConvertUtils.GetClassObject(messageObj, BaseCallBackEntity.class);
                    commonResponse = RebootHandler(baseInfo);
                    break;
                case RESTORE:
                    baseInfo = ConvertUtils.GetClassObject(messageObj, BaseCallBackEntity.class);
                    commonResponse = RestoreHandler(baseInfo);
                    break;
                case FLASHFOEMAT:
                    baseInfo = ConvertUtils.GetClassObject(messageObj, BaseCallBackEntity.class);
                    commonResponse = FlashFormat(baseInfo);
                    break;
                case GETDEVICEBASEINFO:
                    baseInfo = ConvertUtils.GetClassObject(messageObj, BaseCallBackEntity.class);
                    commonResponse = GetDeviceInfoHandler(baseInfo);
                    break;
                case GPIOSET:
                    baseInfo = ConvertUtils.GetClassObject(messageObj, BaseCallBackEntity.class);
                    commonResponse = RelayOperateHandler(baseInfo);
                    break;
                case GETAUDIOLIST:
                    baseInfo = ConvertUtils.GetClassObject(messageObj, BaseCallBackEntity.class);
                    commonResponse = GetAudioListHandler(baseInfo);
                    break;
                case FILEDELETE:
                    baseInfo = ConvertUtils.GetClassObject(messageObj, BaseCallBackEntity.class);
                    commonResponse = AudioDeleteHandler(baseInfo);
                    break;
                case MICRECORDUPLOAD:
                    baseInfo = ConvertUtils.GetClassObject(messageObj, BaseCallBackEntity.class);
                    commonResponse = MicRecordHandler(baseInfo);
                    break;
                case GETREBOOTTASK:
                    baseInfo = ConvertUtils.GetClassObject(messageObj, BaseCallBackEntity.class);
                    commonResponse = GetRebootTaskHandler(baseInfo);
                    break;
                default:
                    baseInfo = ConvertUtils.GetClassObject(messageObj, BaseCallBackEntity.class);
                    // Commands that EnumMqttCmdV1 knows but that have no dedicated handler just
                    // echo the device's resultId and result text back as the response.
                    commonResponse = new CallBackResponse<>(baseInfo.getResultId(), baseInfo.getResult());
                    break;
            }
        } catch (ConvertException convertException) {
            // Failure codes set on the response are 100002 for a conversion error, 100003 with the
            // handler's own message for a CallbackException, and 99999 for anything else. The
            // start and heartbeat handlers catch their own errors and return a code 2 response
            // instead, so their failures never reach these blocks.
            logger.error("回调信息转换失败: " + convertException.getMessage(), convertException);
            commonResponse.fail(100002, "回调信息转换失败");
        } catch (CallbackException callbackException) {
            logger.error("回调处理失败: " + callbackException.getMessage(), callbackException);
            commonResponse.fail(100003, callbackException.getMessage());
        } catch (Exception exception) {
            logger.error("回调处理失败, 未知错误: " + exception.getMessage(), exception);
            commonResponse.fail(99999, "处理失败，未知错误");
        } finally {
            // 将回调结果存入缓存，以便需要获取的时候进行获取
            if (messageObj.containsKey("publishId")) {
                // This runs in finally, so the response is cached under the raw publishId text
                // whether the handler succeeded or failed, expiring after
                // RECEIVER_PROCESS_DEFAULT_EXPIRE seconds. A message without a publishId is still
                // handled but leaves no cached response.
                redisCache.setCacheObject("RECEIVER:".concat(messageObj.getString("publishId")),
                        commonResponse, CacheConstants.RECEIVER_PROCESS_DEFAULT_EXPIRE, TimeUnit.SECONDS);
            }
        }
        // 将回调内容存入数据库
        try {
            // 部分回调无需入库
            if (!mqttCmd.getCmd().equals(EnumMqttCmdV1.HELLO.getCmd())
                    && !mqttCmd.getCmd().equals(EnumMqttCmdV1.START.getCmd())
                    && !mqttCmd.getCmd().equals(EnumMqttCmdV1.GETDEVICEBASEINFO.getCmd())) {
                // For the stored commands, the resultId and result that getReceiverCommonInfo took
                // from the raw message are overwritten with the handler's response code and
                // message. The full message JSON and the topic are added before insertion.
                receiverRecord.setHandlerResult(commonResponse.getMsg())
                        .setResultId(commonResponse.getCode())
                        .setResult(commonResponse.getMsg())
                        .setReceiverContent(JSONObject.toJSONString(messageObj))
                        .setTopic(topic);
                try {
                    receiverServer.insertReceiverRecord(receiverRecord);
                } catch (Exception sqlException) {
                    // Only a missing-table error leads to creating the table and retrying once.
                    // Any other insert error, and a failing retry, is logged by the outer catch.
                    // A null exception message also ends there.
                    if (sqlException.getMessage().contains("Table") && sqlException.getMessage().contains("doesn't exist")) {
                        // The table is created on demand and the same record is inserted again; an
                        // error from either call goes to the outer catch.
                        receiverServer.createReceiverTable();
                        receiverServer.insertReceiverRecord(receiverRecord);
                    } else {
                        throw sqlException;
                    }
                }
            }
        } catch (Exception exception) {
            // A storage failure is only logged. The response was already cached in the finally
            // block above, so that cache entry stays in place.
            logger.error("回调结果入库失败: " + exception.getMessage(), exception);
        }
    }

    /**
     * 获取回调通用属性信息
     *
     * @param messageObj 回调数据
     */
    private MqttReceiverRecord getReceiverCommonInfo(JSONObject messageObj) {
        // Builds the receiver record from top-level fields. imei must be present and non-null,
        // while cmd only has to exist as a key, so an explicit null cmd passes here and is handed
        // to EnumMqttCmdV1.find. publishId, resultId and result are copied only when present.
        MqttReceiverRecord receiverRecord = new MqttReceiverRecord();
        if (!messageObj.containsKey("imei") || StringUtils.isNull(messageObj.getString("imei"))) {
            throw new ConvertException("回调数据imei号为空，无法处理");
        } else {
            receiverRecord.setDeviceCode(messageObj.getString("imei"));
        }
        if (!messageObj.containsKey("cmd")) {
            throw new ConvertException("回调数据缺少指令，无法处理");
        } else {
            receiverRecord.setCmd(messageObj.getString("cmd"));
        }
        if (messageObj.containsKey("publishId")) {
            receiverRecord.setPublishId(messageObj.getLong("publishId"));
        }
        if (messageObj.containsKey("resultId")) {
            receiverRecord.setResultId(messageObj.getInteger("resultId"));
        }
        if (messageObj.containsKey("result")) {
            receiverRecord.setResult(messageObj.getString("result"));
        }
        return receiverRecord;
    }

    /**
     * Normalises firmware versions whose first segment is "1" by padding the last segment with one
     * leading zero unless it is exactly two characters: "1.2.3" becomes "1.2.03", "1.2.10" stays,
     * and "1.2.123" becomes "1.2.0123". A version with another major, such as "2.0.1", is returned
     * unchanged. The result is stored as the code version and compared with "3.0.0" in
     * updateDeviceInfo.
     */
    private String getVersion(String version) {
        List<String> versionList = Arrays.asList(version.split("\\."));
        if (versionList.get(0).equals("1")) {
            List<String> newVersionList = new ArrayList<>();
            for (int index = 0; index < versionList.size(); index++) {
                if (index == versionList.size() - 1) {
                    newVersionList.add(versionList.get(index).length() == 2 ? versionList.get(index) : "0".concat(versionList.get(index)));
                } else {
                    newVersionList.add(versionList.get(index));
                }
            }
            return StringUtils.join(newVersionList, ".");
        }
        return version;
    }

    /**
     * 获取默认的继电器列表信息
     *
     * @param startInfo 设备启动上报信息
     */
    private String getRelayList(StartInfo startInfo) {
        // Builds the default relay list used when a start report carries none. It creates one
        // RelayInfo per EnumRelayPort constant; PORTONE, PORTTWO and PORTTHREE take their status
        // from the report's v5, v12 and v24 values, and any other port keeps only its id. The list
        // is returned as a JSON array string, the form the device table stores.
        List<RelayInfo> relayInfoList = Arrays.stream(EnumRelayPort.values()).map(enumRelayPort -> {
            RelayInfo relayInfo = new RelayInfo().setId(enumRelayPort.getId());
            switch (enumRelayPort) {
                case PORTONE:
                    relayInfo.setRelayStatus(startInfo.getV5());
                    break;
                case PORTTWO:
                    relayInfo.setRelayStatus(startInfo.getV12());
                    break;
                case PORTTHREE:
                    relayInfo.setRelayStatus(startInfo.getV24());
                    break;
                default:
                    break;
            }
            return relayInfo;
        }).collect(Collectors.toList());
        return JSONObject.toJSONString(relayInfoList);
    }

    /**
     * 更新设备信息
     *
     * @param startInfo 设备启动信息
     */
    private void updateDeviceInfo(StartInfo startInfo) {
        // Upserts the device row from a start report. The existing row is fetched only so the
        // branch at the end can tell a new device from a known one. The update object carries the
        // reported values plus online, unplayed and the default platform id.
        Device deviceBaseInfo = deviceService.selectDevice(startInfo.getImei());
        Device updateDevice = new Device().setDeviceCode(startInfo.getImei())
                .setSim(startInfo.getIccId())
                .setCodeVersion(getVersion(startInfo.getVersion()))
                .setRunStatus(EnumRunStatus.ONLINE.getCode())
                .setPlatformId(DeviceConstants.DEFAULT_PLATFORM_ID)
                .setIpAddress(startInfo.getIpAddress())
                .setFreeSpace(startInfo.getSdcardSpace())
                .setBaud(startInfo.getBaud())
                .setIotVersion(startInfo.getIotVersion())
                .setPlayStatus(EnumPlayStatus.UNPLAY.getStatus())
                .setHardwareModelId(startInfo.getHardwareModelId() == null ? EnumHardwareModel.HZ.getCode() : startInfo.getHardwareModelId())
                .setHardwareVersion(startInfo.getHardwareVersion());
        updateDevice.setVolume(startInfo.getVolume());
        // With no IoT version reported, COMMON is used. Firmware below "3.0.0", compared on the
        // normalised code version, reports old-style names that are translated here. Newer
        // firmware keeps the reported value set above.
        if (startInfo.getIotVersion() == null) {
            updateDevice.setIotVersion(EnumIotVersion.COMMON.getIotVersion());
        } else if (StringUtils.compareVersion(updateDevice.getCodeVersion(), "3.0.0") < 0) {
            updateDevice.setIotVersion(transferToIotVersion(startInfo.getIotVersion()));
        }
        // A relay list in the report wins; otherwise one is derived from the v5, v12 and v24
        // statuses.
        if (startInfo.getRelayList() != null && startInfo.getRelayList().size() > 0) {
            updateDevice.setRelayList(JSONObject.toJSONString(startInfo.getRelayList()));
        } else {
            updateDevice.setRelayList(getRelayList(startInfo));
        }
        // This overrides the free space set from sdcardSpace above. A report without a hardware
        // model (stored as HZ) has sdcardSpace divided by 1024 through StringUtils.division,
        // SONINC uses flashSpace, and any other model keeps sdcardSpace as reported. The check
        // reads the report's model, not the defaulted one on updateDevice.
        if (startInfo.getHardwareModelId() == null) {
            updateDevice.setFreeSpace(StringUtils.division(startInfo.getSdcardSpace(), "1024"));
        } else if (startInfo.getHardwareModelId().equals(EnumHardwareModel.SONINC.getCode())) {
            updateDevice.setFreeSpace(startInfo.getFlashSpace());
        }
        // Machine time comes from the server clock in epoch seconds, not from the report.
        updateDevice.setAvMachTime(DateUtils.stampToDate(System.currentTimeMillis() / 1000));
        // An unknown imei is inserted as a new device in the inventory department, marked as not
        // yet in stock, with its creation time in epoch seconds. A disabled inventory department
        // aborts with ValidateException, which StartHandler turns into a code 2 response.
        if (deviceBaseInfo == null) {
            // 获取库存部门信息
            SysDept dept = sysDeptService.selectInventoryDept();
            if (!dept.getUseStatus().equals(EnumCommonStatus.ENABLE.getCode())) {
                throw new ValidateException("库存组织已被禁用，无法入库");
            }
            updateDevice.setUseStatus(EnumUseStatus.UNSTOKCK.getCode())
                    .setDeptId(dept.getDeptId())
                    .setDeptName(dept.getDeptName())
                    .setCreateAt(System.currentTimeMillis() / 1000)
                    .setIsDel(0);
            deviceService.insertDevice(updateDevice);
        } else {
            // For a known device, use status is recomputed only when its stored platform id
            // differs from Constants.DEFAULT_PLATFORM_ID: in use if it has a department, otherwise
            // not in stock. In the other case the update object carries no use status. Info-board
            // status is synced only for known devices.
            if (!deviceBaseInfo.getPlatformId().equals(Constants.DEFAULT_PLATFORM_ID)) {
                updateDevice.setUseStatus(deviceBaseInfo.getDeptId() != null ? EnumUseStatus.USE.getCode() : EnumUseStatus.UNSTOKCK.getCode());
            }
            deviceService.updateDevice(updateDevice);
            if (startInfo.getInfoBoardInfo() != null) {
                updateInfoBoardStatus(deviceBaseInfo.getDeviceCode(), startInfo.getInfoBoardInfo());
            }
        }
    }

    /**
     * 更新设备信息
     *
     * @param helloInfo 设备心跳信息
     */
    private void updateDevice(HelloInfo helloInfo) {
        // Applies a heartbeat to the device row; an imei with no device row is ignored. ONLINE is
        // set before BeanUtils.copyProperties, so same-named heartbeat properties, null values
        // included, are copied over the loaded row afterwards, and the whole row is written back.
        // The relay list is written separately as a JSON string and only when the heartbeat has
        // one, so an empty list keeps the stored relays.
        Device device = deviceService.selectDevice(helloInfo.getImei());
        if (device != null) {
            device.setRunStatus(EnumRunStatus.ONLINE.getCode());
            BeanUtils.copyProperties(helloInfo, device);
            if (StringUtils.isNotEmpty(helloInfo.getRelayList())) {
                device.setRelayList(JSONObject.toJSONString(helloInfo.getRelayList()));
            }
            deviceService.updateDevice(device);
        }
    }

    /**
     * 设备心跳信息缓存，更新缓存中设备在线时间
     *
     * @param helloInfo 设备心跳信息
     */
    private void HelloInfoInCache(HelloInfo helloInfo) {
        // Writes the HELLO snapshot that later heartbeats are compared against. The screen status
        // is derived from the operate type first, so the snapshot holds the same status that
        // updateInfoBoardStatus would write; unknown operate types leave it as reported. The TTL
        // is the heartbeat's own expireTime in seconds.
        if (helloInfo.getInfoBoardInfo() != null) {
            EnumOperateType enumOperateType = EnumOperateType.find(helloInfo.getInfoBoardInfo().getOperateType());
            if (enumOperateType != null) {
                helloInfo.getInfoBoardInfo().setScreenStatus(enumOperateType.getStatus());
            }
        }
        String key = "HELLO:".concat(helloInfo.getImei());
        redisCache.setCacheObject(key, helloInfo, helloInfo.getExpireTime(), TimeUnit.SECONDS);
    }

    /**
     * 将开机上报的设备信息存入缓存
     *
     * @param startInfo 设备开机上报信息
     */
    private void HelloInfoCacheByStart(StartInfo startInfo) {
        // Seeds the heartbeat snapshot at boot from same-named fields of the start report. The
        // first heartbeat afterwards therefore finds a snapshot and writes the device row only if
        // something changed.
        HelloInfo helloInfo = new HelloInfo();
        BeanUtils.copyProperties(startInfo, helloInfo);
        HelloInfoInCache(helloInfo);
    }

    /**
     * 更新心跳缓存信息中的播放状态
     * @param deviceCode 设备编码
     * @param playStatus 播放状态
     */
    private void updateHelloInfoCacheWithPlayStatus(String deviceCode, Integer playStatus) {
        // Only patches an existing snapshot; with none cached nothing is written, and the next
        // heartbeat takes the online path. Rewriting also restarts the TTL from the snapshot's
        // expireTime.
        HelloInfo helloInfo = redisCache.getCacheObject("HELLO:".concat(deviceCode));
        if (helloInfo != null) {
            helloInfo.setPlayStatus(playStatus);
            HelloInfoInCache(helloInfo);
        }
    }

    /**
     * 开机上报信息回调处理
     *
     * @param messageObj 回调数据信息
     */
    private CallBackResponse StartHandler(JSONObject messageObj) {
        // Order matters here: the device row is written first, so a new device exists before the
        // snapshot is cached and the online logic runs. Any failure, including a disabled
        // inventory department, becomes a code 2 response here rather than an exception for
        // HandlerCore.
        try {
            StartInfo startInfo = ConvertUtils.GetClassObject(messageObj, StartInfo.class);
            // 更新或新增核心设备表
            updateDeviceInfo(startInfo);
            // 设备启动时心跳存入缓存
            HelloInfoCacheByStart(startInfo);
            // 执行设备上线逻辑
            deviceService.deviceOnlineHandler(startInfo.getImei(), JSONObject.toJSONString(messageObj));
        } catch (Exception exception) {
            logger.error("V1协议开机信息处理失败: " + exception.getMessage(), exception);
            return CallBackResponse.failReturn(2, "V1协议开机信息处理失败");
        }
        return CallBackResponse.success();
    }

    /**
     * 心跳信息回调处理
     *
     * @param helloInfo 心跳回调数据信息
     * @return 心跳处理结果
     */
    private CallBackResponse HelloHandler(HelloInfo helloInfo) {
        // 存入缓存
        try {
            // helloTime is the server receive time in milliseconds. Only messages whose cmd is
            // HELLO are appended to the per-day list, whose key holds the day as yyyy-MM-dd plus
            // the imei and which expires after HELLO_LIST_DEFAULT_EXPIRE days. Device-info replies
            // routed here by GetDeviceInfoHandler skip this unless their cmd is HELLO. Errors in
            // this step are logged and do not stop the status handling below.
            helloInfo.setHelloTime(System.currentTimeMillis());
            if (helloInfo.getCmd().equals(EnumMqttCmdV1.HELLO.getCmd())) {
                String key = String.format("HELLO_%s:%s", DateUtils.stampToDateByFormatter(System.currentTimeMillis(), "yyyy-MM-dd"),
                        helloInfo.getImei());
                redisCache.lSetCacheList(key, helloInfo,
                        CacheConstants.HELLO_LIST_DEFAULT_EXPIRE, TimeUnit.DAYS);
            }
        } catch (Exception exception) {
            logger.error("心跳缓存失败：" + exception.getMessage(), exception);
        }
        // 根据playStatus字段更新设备播放状态，判断设备在线状态
        try {
            // 在缓存的信息中获取上一次的播放状态
            HelloInfo tmpHello = redisCache.getCacheObject("HELLO:".concat(helloInfo.getImei()));
            // The previous snapshot must be read before this call overwrites it. If the two steps
            // were swapped, every heartbeat would be compared with itself and no change would ever
            // be detected.
            HelloInfoInCache(helloInfo);
            // With a snapshot, the device row is written only on a change: play status moving onto
            // or off UNPLAY, volume, baud or a relay status. The info board is written only when
            // the screen status differs. With no snapshot, because it expired or a reboot or
            // format deleted it, the device is updated and treated as coming online.
            if (tmpHello != null) {
                // 判断该次心跳信息是否与上一次心跳信息中的播放状态一致，如果不一致就更新核心设备表中的播放状态
                if (checkUpdatePlayStatus(tmpHello.getPlayStatus(), helloInfo.getPlayStatus()) ||
                        !Objects.equals(tmpHello.getVolume(), helloInfo.getVolume()) ||
                        !Objects.equals(tmpHello.getBaud(), helloInfo.getBaud()) ||
                        checkUpdateRelay(tmpHello.getRelayList(), helloInfo.getRelayList())) {
                    updateDevice(helloInfo);
                }
                if (checkUpdateInfoBoardShow(tmpHello.getInfoBoardInfo(), helloInfo.getInfoBoardInfo())) {
                    updateInfoBoardStatus(helloInfo.getImei(), helloInfo.getInfoBoardInfo());
                }
            } else {
                updateDevice(helloInfo);
                // 如果缓存中心跳为空，则执行设备上线逻辑
                deviceService.deviceOnlineHandler(helloInfo.getImei(), JSONObject.toJSONString(helloInfo));
            }
        } catch (Exception exception) {
            logger.error("V1协议心跳信息处理失败: " + exception.getMessage(), exception);
            return CallBackResponse.failReturn(2, "V1协议心跳信息处理失败");
        }
        return CallBackResponse.success();
    }

    /**
     * 基础播放指令回调信息处理 - 更新设备播放状态
     *
     * @param baseCallBackEntity 播放回调信息
     * @return 播放回调处理结果
     */
    private CallBackResponse BasePlayHandler(BaseCallBackEntity baseCallBackEntity) throws CallbackException {
        // A resultId of 1 means success. The play status then comes from the published data's
        // "playStatus" when present, otherwise PLAYING, and is applied to both the snapshot and
        // the device row. Nothing is written when the publish entry or the device is missing. On
        // failure, result texts saying the file does not exist get code 100014.
        try {
            CallBackResponse<Object> commonResponse = new CallBackResponse<>(baseCallBackEntity.getResultId(), baseCallBackEntity.getResult());
            if (baseCallBackEntity.getResultId().equals(1)) {
                // 播放成功，从缓存中获取下发播放任务的信息，并更新设备状态
                PublishBean publishBean = mqttPublishServer.getPublishFromCache(baseCallBackEntity.getPublishId());
                if (publishBean != null) {
                    JSONObject publishObj = JSONObject.parseObject(JSONObject.toJSONString(publishBean.getData()));
                    // 播放成功
                    Device device = deviceService.selectDevice(baseCallBackEntity.getImei());
                    if (device != null) {
                        Device update = new Device()
                                .setDeviceCode(baseCallBackEntity.getImei())
                                .setPlayStatus(publishObj.getInteger("playStatus") != null ?
                                publishObj.getInteger("playStatus") : EnumPlayStatus.PLAYING.getStatus());
                        updateHelloInfoCacheWithPlayStatus(device.getDeviceCode(), update.getPlayStatus());
                        deviceService.updateDevice(update);
                    }
                }
            } else if (commonResponse.getMsg().contains("文件不存在") || commonResponse.getMsg().contains("文件仍不存在")) {
                commonResponse.setCode(100014);
            }
            return commonResponse;
        } catch (Exception exception) {
            logger.error("播放回调处理失败: " + exception.getMessage(), exception);
            throw new CallbackException("播放回调处理失败");
        }
    }

    /**
     * 文件上传结果处理
     *
     * @param baseCallBackEntity 文件上传回调信息
     * @return 回调处理结果
     */
    private CallBackResponse FileUploadHandler(BaseCallBackEntity baseCallBackEntity) throws CallbackException {
        // The device's upload-in-progress flag is cleared first, whatever the result. On success
        // the published data must be an AudioUploadRecord, which is inserted or updated, keyed by
        // device code and media id. A publish entry that is no longer cached makes this throw,
        // which is reported as CallbackException.
        try {
            // 清空文件上传标识
            redisCache.deleteObject("DEVICE_UPLOAD_PROCESS:".concat(baseCallBackEntity.getImei()));
            CallBackResponse<Object> commonResponse = new CallBackResponse<>(baseCallBackEntity.getResultId(), baseCallBackEntity.getResult());
            if (baseCallBackEntity.getResultId().equals(1)) {
                // 查找缓存中的上传记录
                PublishBean publishBean = mqttPublishServer.getPublishFromCache(baseCallBackEntity.getPublishId());
                // 获取上传记录
                AudioUploadRecord audioUploadRecordBean = (AudioUploadRecord) publishBean.getData();
                AudioUploadRecord record = mediaLibraryService.selectAudioUploadRecord(audioUploadRecordBean.getDeviceCode(),
                        audioUploadRecordBean.getMediaId());
                if (record == null) {
                    mediaLibraryService.insertAudioUploadRecord(audioUploadRecordBean);
                } else {
                    mediaLibraryService.updateAudioUploadRecord(audioUploadRecordBean);
                }
            }
            return commonResponse;
        } catch (Exception exception) {
            logger.error("文件上传处理失败: " + exception.getMessage(), exception);
            throw new CallbackException("文件上传处理失败");
        }
    }

    /**
     * 停止播放处理
     *
     * @param baseCallBackEntity 停止播放回调参数
     * @return 回调处理结果
     */
    private CallBackResponse AudioStopHandler(BaseCallBackEntity baseCallBackEntity) throws CallbackException {
        // A successful stop sets UNPLAY in the heartbeat snapshot and in the device row, without
        // checking that the device exists.
        try {
            CallBackResponse<Object> commonResponse = new CallBackResponse<>(baseCallBackEntity.getResultId(), baseCallBackEntity.getResult());
            if (baseCallBackEntity.getResultId().equals(1)) {
                // 停止播放成功
                Device update = new Device()
                        .setDeviceCode(baseCallBackEntity.getImei())
                        .setPlayStatus(EnumPlayStatus.UNPLAY.getStatus());
                updateHelloInfoCacheWithPlayStatus(update.getDeviceCode(), EnumPlayStatus.UNPLAY.getStatus());
                deviceService.updateDevice(update);
            }
            return commonResponse;
        } catch (Exception exception) {
            logger.error("停止播放回调处理失败: " + exception.getMessage(), exception);
            throw new CallbackException("停止播放回调处理失败");
        }
    }

    /**
     * 调节音量回调处理
     *
     * @param baseCallBackEntity 音量调节回调参数
     * @return 回调处理结果
     */
    private CallBackResponse VolumeSetHandler(BaseCallBackEntity baseCallBackEntity) throws CallbackException {
        // The new volume is taken from the VolumeSetBean that was published, not from the device's
        // reply, so this needs the publish entry to still be cached.
        try {
            CallBackResponse<Object> commonResponse = new CallBackResponse<>(baseCallBackEntity.getResultId(), baseCallBackEntity.getResult());
            // 调节音量成功,更新设备表中音量数据
            if (baseCallBackEntity.getResultId().equals(1)) {
                // 从缓存中获取下发的音量调节信息
                PublishBean publishBean = mqttPublishServer.getPublishFromCache(baseCallBackEntity.getPublishId());
                VolumeSetBean volumeSetBean = (VolumeSetBean) publishBean.getData();
                // 更新设备声音大小
                Device update = new Device().setDeviceCode(baseCallBackEntity.getImei()).setVolume(volumeSetBean.getVolume());
                deviceService.updateDevice(update);
            }
            return commonResponse;
        } catch (Exception exception) {
            logger.error("调节音量回调处理失败: " + exception.getMessage(), exception);
            throw new CallbackException("调节音量回调处理失败");
        }
    }

    /**
     * 设备重启回调处理
     *
     * @param baseCallBackEntity 设备重启回调
     * @return 回调处理结果
     */
    private CallBackResponse RebootHandler(BaseCallBackEntity baseCallBackEntity) throws CallbackException {
        // The device's resultId is not checked. The snapshot is deleted, the device is marked
        // offline with an offline time string, and a fixed code 1 response is returned. With the
        // snapshot gone, the next heartbeat takes the no-snapshot path and runs the online logic.
        try {
            redisCache.deleteObject("HELLO:".concat(baseCallBackEntity.getImei()));
            Device update = new Device().setDeviceCode(baseCallBackEntity.getImei())
                    .setRunStatus(EnumRunStatus.OFFLINE.getCode())
                    .setOfflineTime(DateUtils.getStrDateTime(new Date()));
            deviceService.updateDevice(update);
            return new CallBackResponse(1, "重启下发成功，正在重启，请等待...");
        } catch (Exception exception) {
            logger.error("重启回调处理失败: " + exception.getMessage(), exception);
            throw new CallbackException("重启回调处理失败");
        }
    }

    /**
     * 设备恢复出厂设置回调处理
     *
     * @param baseCallBackEntity 回调数据
     * @return 回调处理结果
     */
    private CallBackResponse RestoreHandler(BaseCallBackEntity baseCallBackEntity) throws CallbackException {
        // Cleanup of the three signal schemas and the upload records runs on a new thread, and the
        // response returns without waiting. This try only covers building the response and
        // starting the thread, so failures inside that thread are not caught here.
        try {
            CallBackResponse commonResponse = new CallBackResponse(baseCallBackEntity.getResultId(), baseCallBackEntity.getResult());
            // 如果成功，异步清理设备相关数据
            if (commonResponse.getCode().equals(1)) {
                new Thread(() -> {
                    deviceService.deleteAxSignalSchema(baseCallBackEntity.getImei());
                    deviceService.deleteHkSignalSchema(baseCallBackEntity.getImei());
                    deviceService.deleteIoSignalSchema(baseCallBackEntity.getImei());
                    mediaLibraryService.deleteAudioUploadRecord(baseCallBackEntity.getImei());
                }).start();
            }
            return commonResponse;
        } catch (Exception exception) {
            logger.error("恢复出厂设置数据清理失败: " + exception.getMessage(), exception);
            throw new CallbackException("恢复出厂设置数据清理失败");
        }
    }

    /**
     * 设备格式化回调处理
     *
     * @param baseCallBackEntity 回调数据
     * @return 回调处理结果
     */
    private CallBackResponse FlashFormat(BaseCallBackEntity baseCallBackEntity) throws CallbackException {
        // Like RebootHandler, this ignores the device's resultId, clears the snapshot and marks
        // the device offline. It also deletes the device's upload records synchronously, then
        // returns a fixed code 1 response.
        try {
            redisCache.deleteObject("HELLO:".concat(baseCallBackEntity.getImei()));
            Device update = new Device().setDeviceCode(baseCallBackEntity.getImei())
                    .setRunStatus(EnumRunStatus.OFFLINE.getCode())
                    .setOfflineTime(DateUtils.getStrDateTime(new Date()));
            deviceService.updateDevice(update);
            mediaLibraryService.deleteAudioUploadRecord(baseCallBackEntity.getImei());
            return new CallBackResponse(1, "格式化设备成功，请等待设备重连...");
        } catch (Exception exception) {
            logger.error("格式化回调处理失败: " + exception.getMessage(), exception);
            throw new CallbackException("格式化回调处理失败");
        }
    }

    /**
     * 获取设备信息回调处理
     *
     * @param baseCallBackEntity 回调数据
     * @return 回调处理结果
     */
    private CallBackResponse GetDeviceInfoHandler(BaseCallBackEntity baseCallBackEntity) throws CallbackException {
        // On success the nested data is read as a HelloInfo and run through the heartbeat path,
        // with the info-board status synced first so the snapshot holds the derived screen status.
        // HelloHandler's own response is discarded, and updateDevice then writes the row
        // unconditionally. The response is also cached under "RECEIVER:" plus imei for
        // DEVICE_BASE_INFO_DEFAULT_EXPIRE seconds, keyed by device and separate from HandlerCore's
        // publishId entry.
        try {
            CallBackResponse<Object> commonResponse = new CallBackResponse<>(baseCallBackEntity.getResultId(), baseCallBackEntity.getResult());
            if (baseCallBackEntity.getResultId().equals(1)) {
                HelloInfo helloInfo = ConvertUtils.GetClassObject(baseCallBackEntity.getData(), HelloInfo.class);
                if (helloInfo.getInfoBoardInfo() != null) {
                    InfoBoardInfo infoBoardInfo = updateInfoBoardStatus(helloInfo.getImei(), helloInfo.getInfoBoardInfo());
                    helloInfo.setInfoBoardInfo(infoBoardInfo);
                }
                HelloHandler(helloInfo);
                updateDevice(helloInfo);
            }
            // 获取设备信息数据保存到缓存中
            redisCache.setCacheObject("RECEIVER:".concat(baseCallBackEntity.getImei()),
                    commonResponse, CacheConstants.DEVICE_BASE_INFO_DEFAULT_EXPIRE, TimeUnit.SECONDS);
            return commonResponse;
        } catch (Exception exception) {
            logger.error("获取设备信息处理失败: " + exception.getMessage(), exception);
            throw new CallbackException("获取设备信息处理失败");
        }
    }

    /**
     * 电源操作回调处理
     *
     * @param baseCallBackEntity 回调数据
     * @return 回调处理结果
     */
    private CallBackResponse RelayOperateHandler(BaseCallBackEntity baseCallBackEntity) throws CallbackException {
        // The relay list saved is the one that was published, not one reported by the device. The
        // device must exist and the publish entry must still be cached; if that entry has no data,
        // the row is left untouched.
        try {
            CallBackResponse<Object> commonResponse = new CallBackResponse<>(baseCallBackEntity.getResultId(), baseCallBackEntity.getResult());
            if (baseCallBackEntity.getResultId().equals(1)) {
                // 查询缓存中的下发信息
                PublishBean publishBean = mqttPublishServer.getPublishFromCache(baseCallBackEntity.getPublishId());
                if (publishBean.getData() != null) {
                    RelayListBean relayInfoList = (RelayListBean) publishBean.getData();
                    // 更新设备表信息
                    Device device = deviceService.selectDevice(baseCallBackEntity.getImei());
                    if (device != null) {
                        Device update = new Device()
                                .setDeviceCode(device.getDeviceCode())
                                .setRelayList(JSONObject.toJSONString(relayInfoList.getRelayList()));
                        deviceService.updateDevice(update);
                    }
                }
            }
            return commonResponse;
        } catch (Exception exception) {
            logger.error("电源操作处理失败: " + exception.getMessage(), exception);
            throw new CallbackException("电源操作处理失败");
        }
    }


    /**
     * 获取设备音频列表信息回调处理
     *
     * @param baseCallBackEntity 回调数据
     * @return 回调结果
     */
    private CallBackResponse GetAudioListHandler(BaseCallBackEntity baseCallBackEntity) throws CallbackException {
        // Created outside the try so the finally block can cache it under "AUDIOLIST:" plus imei
        // for RECEIVER_AUDIO_LIST_DEFAULT_EXPIRE seconds, whether parsing succeeds or fails.
        CallBackResponse<List<AudioInfoBean>> commonResponse = new CallBackResponse(baseCallBackEntity.getResultId(),
                baseCallBackEntity.getResult());
        try {
            List<AudioInfoBean> audioInfoVOList = new ArrayList<>();
            // An empty audio list or the literal "{}" yields an empty list. Otherwise each array
            // element's fileName and size become one AudioInfoBean, so a two-file array gives a
            // list of two.
            if (!StringUtils.isEmpty(baseCallBackEntity.getAudioList()) && !baseCallBackEntity.getAudioList().equals("{}")) {
                JSONArray audioArray = JSONArray.parseArray(baseCallBackEntity.getAudioList());
                audioInfoVOList = audioArray.stream().map(audio -> {
                    JSONObject jsonObject = JSONObject.parseObject(audio.toString());
                    AudioInfoBean audioInfoVO = new AudioInfoBean();
                    audioInfoVO.setAudioName(jsonObject.getString("fileName"))
                            .setAudioSize(jsonObject.getString("size"));
                    return audioInfoVO;
                }).collect(Collectors.toList());
            }
            // The code is set to 1 whatever resultId the device sent. A parsing error instead
            // leaves code 100003 in the cached response and rethrows, so HandlerCore records
            // 100003 as well.
            commonResponse.setCode(1).setData(audioInfoVOList);
            return commonResponse;
        } catch (Exception exception) {
            logger.error("获取音频列表处理失败: " + exception.getMessage(), exception);
            commonResponse.fail(100003, "设备回调信息处理失败");
            throw new CallbackException("设备回调信息处理失败");
        } finally {
            redisCache.setCacheObject("AUDIOLIST:".concat(baseCallBackEntity.getImei()),
                    commonResponse, CacheConstants.RECEIVER_AUDIO_LIST_DEFAULT_EXPIRE, TimeUnit.SECONDS);
        }
    }

    /**
     * 音频文件删除
     */
    private CallBackResponse AudioDeleteHandler(BaseCallBackEntity baseCallBackEntity) throws CallbackException {
        // On success the published AudioDeleteBean decides what is deleted: the upload record by
        // its id when it has one, otherwise by imei and media id. A null bean throws, and the
        // catch below replaces that message with its own generic one.
        try {
            CallBackResponse<Object> commonResponse = new CallBackResponse<>(baseCallBackEntity.getResultId(), baseCallBackEntity.getResult());
            if (baseCallBackEntity.getResultId().equals(1)) {
                // 查询缓存中的下发信息
                PublishBean publishBean = mqttPublishServer.getPublishFromCache(baseCallBackEntity.getPublishId());
                AudioDeleteBean audioDeleteBean = (AudioDeleteBean) publishBean.getData();
                if (audioDeleteBean == null) {
                    throw new CallbackException("音频文件删除回调处理失败");
                }
                // 处理库中音频文件表数据
                if (audioDeleteBean.getAudioUploadRecordId() != null) {
                    mediaLibraryService.deleteAudioUploadRecord(audioDeleteBean.getAudioUploadRecordId());
                } else {
                    mediaLibraryService.deleteAudioUploadRecord(baseCallBackEntity.getImei(), audioDeleteBean.getMediaId());
                }
            }
            return commonResponse;
        } catch (Exception exception) {
            logger.error("音频文件删除处理失败: " + exception.getMessage(), exception);
            throw new CallbackException("音频文件删除处理失败");
        }
    }

    /**
     * 录音文件上传回调
     */
    private CallBackResponse MicRecordHandler(BaseCallBackEntity baseCallBackEntity) throws CallbackException {
        // Upload details are read from the nested data object when there is one, otherwise from
        // the top-level callback re-serialised to JSON. uploadStatus must be 1, and the record id
        // comes from micRecordId in that object, falling back to the entity's own field. The
        // duration is set only if the publish entry is still cached, and the updated record
        // becomes the response data.
        try {
            CallBackResponse<MicRecord> commonResponse = new CallBackResponse<>(baseCallBackEntity.getResultId(),
                    baseCallBackEntity.getResult());
            if (baseCallBackEntity.getResultId().equals(1)) {
                JSONObject micRecordObj = JSONObject.parseObject(JSONObject.toJSONString(baseCallBackEntity));
                if (baseCallBackEntity.getData() != null) {
                    micRecordObj = baseCallBackEntity.getData();
                }
                if (!micRecordObj.containsKey("uploadStatus") || !micRecordObj.getInteger("uploadStatus").equals(1)) {
                    throw new CallbackException("设备端录音文件上传失败");
                }
                MicRecord update = new MicRecord().setRecordId(micRecordObj.containsKey("micRecordId") ?
                                micRecordObj.getLong("micRecordId") : baseCallBackEntity.getMicRecordId())
                        .setDeviceCode(baseCallBackEntity.getImei());
                PublishBean publishBean = mqttPublishServer.getPublishFromCache(baseCallBackEntity.getPublishId());
                if (publishBean != null) {
                    MicRecordBean micRecordBean = (MicRecordBean) publishBean.getData();
                    update.setDuration(micRecordBean.getDuration());
                }
                mediaLibraryService.updateMicRecord(update);
                commonResponse.setData(update);
            }
            return commonResponse;
        } catch (Exception exception) {
            logger.error("设备端录音采集处理失败: " + exception.getMessage(), exception);
            throw new CallbackException("设备端录音采集处理失败");
        }
    }

    /**
     * 获取设备重启任务回调处理
     */
    private CallBackResponse GetRebootTaskHandler(BaseCallBackEntity baseCallBackEntity) throws CallbackException {
        // Passes the device's data through unchanged as the response data; HandlerCore then caches
        // it under the publishId and stores the receiver record.
        try {
            CallBackResponse callBackResponse = new CallBackResponse(baseCallBackEntity.getResultId(),
                    baseCallBackEntity.getResult());
            callBackResponse.setData(baseCallBackEntity.getData());
            return callBackResponse;
        } catch (Exception exception) {
            logger.error("获取设备重启任务失败: " + exception.getMessage(), exception);
            throw new CallbackException("获取设备重启任务失败");
        }
    }

    /**
     * 老的物联网版本翻译为新的版本
     *
     * @param version 老的版本型号
     */
    private String transferToIotVersion(String version) {
        // Translates an underscore-separated list of old IoT names one by one through
        // EnumIotVersion.findByOld, drops names it does not know and rejoins the rest with "_".
        // For three names of which one is unknown, the result is the other two new names joined by
        // one underscore.
        List<String> iotVersionList = ConvertUtils.String2StringArray(version, "_").stream()
                .filter(s -> EnumIotVersion.findByOld(s) != null)
                .map(s -> Objects.requireNonNull(EnumIotVersion.findByOld(s)).getIotVersion())
                .collect(Collectors.toList());
        return StringUtils.join(iotVersionList, "_");
    }

    /**
     * 判断是否需要更新播放状态
     *
     * @param cachePlayStatus 缓存中的播放状态
     * @param newPlayStatus   最新的播放状态
     */
    private boolean checkUpdatePlayStatus(Integer cachePlayStatus, Integer newPlayStatus) {
        // Returns true only when exactly one of the two statuses equals UNPLAY. UNPLAY to PLAYING,
        // or PLAYING to UNPLAY, returns true, while a change between two statuses other than
        // UNPLAY returns false. A null on one side counts as not UNPLAY.
        Integer standardPlayStatus = EnumPlayStatus.UNPLAY.getStatus();
        return (!Objects.equals(cachePlayStatus, standardPlayStatus) && Objects.equals(newPlayStatus, standardPlayStatus)) ||
                (Objects.equals(cachePlayStatus, standardPlayStatus) && !Objects.equals(newPlayStatus, standardPlayStatus));
    }

    /**
     * 判断继电器信息是否需要更新
     *
     * @param oldRelayList 缓存中旧的继电信息
     * @param newRelayList 最新的继电信息
     */
    private boolean checkUpdateRelay(List<RelayInfo> oldRelayList, List<RelayInfo> newRelayList) {
        // Both lists must be non-empty, otherwise no change is reported. The old list is keyed by
        // relay id, so a new relay whose id is absent from it is ignored. Example: old {1:0, 2:1}
        // against new {1:0, 2:0} returns true at relay 2. Collectors.toMap throws on duplicate ids
        // or null statuses, and HelloHandler turns that into a code 2 response.
        if (StringUtils.isNotEmpty(oldRelayList) && StringUtils.isNotEmpty(newRelayList)) {
            Map<Integer, Integer> oldMap = oldRelayList.stream().collect(Collectors.toMap(RelayInfo::getId, RelayInfo::getRelayStatus));
            // 如果任意一路状态不一致就需要更新
            for (RelayInfo relayInfo : newRelayList) {
                if (oldMap.containsKey(relayInfo.getId()) && !oldMap.get(relayInfo.getId()).equals(relayInfo.getRelayStatus())) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 判断显示信息是否有变化
     *
     * @param oldInfo 旧的显示信息
     * @param newInfo 新的显示信息
     */
    private boolean checkUpdateInfoBoardShow(InfoBoardInfo oldInfo, InfoBoardInfo newInfo) {
        // Reports a change only when both snapshots carry info-board data and their screen
        // statuses differ; a board appearing or disappearing does not count as a change.
        return oldInfo != null && newInfo != null && !oldInfo.getScreenStatus().equals(newInfo.getScreenStatus());
    }

    /**
     * Called for known devices at boot, on a heartbeat whose screen status changed, and before a
     * device-info reply is cached; GetDeviceInfoHandler stores the returned instance back on its
     * HelloInfo.
     */
    private InfoBoardInfo updateInfoBoardStatus(String deviceCode, InfoBoardInfo infoBoardInfo) {
        // The screen status follows the reported operate type; operate types unknown to
        // EnumOperateType leave both the object and the info board table unchanged. The same
        // instance is returned.
        EnumOperateType enumOperateType = EnumOperateType.find(infoBoardInfo.getOperateType());
        if (enumOperateType != null) {
            infoBoardInfo.setScreenStatus(enumOperateType.getStatus());
            infoBoardService.updateInfoBoardScreenStatus(deviceCode, enumOperateType.getStatus());
        }
        return infoBoardInfo;
    }
}
