/*
 * Processes MQTT messages from broadcast devices in two flows: reports the device sends on its own
 * (heartbeat, start-up) and replies to commands published earlier. Each public entry point parses
 * the JSON and hands it to a core method. The core method resolves the command, converts the body
 * to BaseInfo and dispatches to one handler. Handlers turn the device's resultId and result into a
 * CallBackResponse, with code 1 meaning success, and update the Device row through deviceService.
 * Some handlers also read the original request from the publish cache by publishId. The reply flow
 * stores each response in Redis and writes a receiver record; the report flow records everything
 * except heartbeats.
 */
package com.galbevel.sound.messageplatform.receiver.v2;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galbevel.sound.broadcastcommon.constant.CacheConstants;
import com.galbevel.sound.broadcastcommon.core.domain.mqtt.CallBackResponse;
import com.galbevel.sound.broadcastcommon.dao.device.Device;
import com.galbevel.sound.broadcastcommon.domain.device.RelayInfo;
import com.galbevel.sound.broadcastcommon.domain.device.operate.AudioInfoBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.RelayListBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.VolumeSetBean;
import com.galbevel.sound.broadcastcommon.enums.device.EnumPlayStatus;
import com.galbevel.sound.broadcastcommon.enums.device.EnumRunStatus;
import com.galbevel.sound.broadcastcommon.exception.mqtt.CallbackException;
import com.galbevel.sound.broadcastcommon.exception.validate.ConvertException;
import com.galbevel.sound.broadcastcommon.redis.RedisCache;
import com.galbevel.sound.broadcastcommon.utils.ConvertUtils;
import com.galbevel.sound.broadcastcommon.utils.DateUtils;
import com.galbevel.sound.broadcastcommon.utils.StringUtils;
import com.galbevel.sound.broadcastsystem.service.device.IDeviceService;
import com.galbevel.sound.messageplatform.dao.model.MqttReceiverRecord;
import com.galbevel.sound.messageplatform.domain.publish.PublishBean;
import com.galbevel.sound.messageplatform.domain.receiver.v2.BaseInfo;
import com.galbevel.sound.messageplatform.domain.receiver.v2.HelloInfo;
import com.galbevel.sound.messageplatform.domain.receiver.v2.StartInfo;
import com.galbevel.sound.messageplatform.enums.EnumMqttCmd;
import com.galbevel.sound.messageplatform.service.PublishServer;
import com.galbevel.sound.messageplatform.service.ReceiverServer;
import com.xiaoleilu.hutool.exceptions.ValidateException;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 版本二的消息处理
 */
@Component
public class ReceiverHandlerV2 {
    private static final Logger logger = LoggerFactory.getLogger(ReceiverHandlerV2.class);
    /**
     * 消息记录服务
     */
    @Autowired
    PublishServer mqttPublishServer;
    /**
     * 回调接受服务
     */
    @Autowired
    ReceiverServer mqttReceiverServer;
    /**
     * 设备服务
     */
    @Autowired
    IDeviceService deviceService;
    /**
     * mqtt消息缓存
     */
    @Autowired
    RedisCache redisCache;
    /**
     * 获取回调结果描述
     */
    private String getCallbackResult(BaseInfo baseInfo){
        // A result id of 0 gets a fixed "not handled" text, ignoring any result string. Any other
        // id yields ":" plus the result text, or an empty string when there is none. This is only
        // called when the code is not 1. For example, resultId 2 with result "busy" gives ":busy",
        // so the thrown message becomes "设备端处理失败:busy".
        if(baseInfo.getResultId().equals(0)){
            return "操作未处理";
        }
        return !StringUtils.isEmpty(baseInfo.getResult()) ? ":".concat(baseInfo.getResult()): "";
    }
    /**
     * 分析指令
     * @throws ValidateException
     */
    private EnumMqttCmd getMqttCmd(JSONObject messageObj) throws ValidateException {
        // The command comes from the top-level "cmd" field. Both core methods call this before
        // their try block, so a missing or unknown command reaches the public entry point, where
        // it is only logged. No record or cache entry is written in that case.
        String cmd = messageObj.getString("cmd");
        if(StringUtils.isEmpty(cmd)){
            throw new ValidateException("缺少cmd");
        }
        EnumMqttCmd enumMqttCmd = EnumMqttCmd.find(cmd);
        // A null from find is treated as a command name that matches no constant.
        if(enumMqttCmd == null){
            throw new ValidateException("指令不匹配");
        }
        return enumMqttCmd;
    }
    /**
     * 插入回调记录
     */
    private void insertReceiverRecord(String topic, BaseInfo baseInfo, CallBackResponse commonResponse){
        // The whole BaseInfo is stored as JSON next to the response code and message.
        // handlerResult is "success" only when the message is empty. Otherwise it copies the
        // message, which can be the device's own result text even when the code is 1.
        MqttReceiverRecord insert = new MqttReceiverRecord().setTopic(topic).setDeviceCode(baseInfo.getDeviceCode())
                .setReceiverContent(JSONObject.toJSONString(baseInfo))
                .setPublishId(baseInfo.getPublishId())
                .setResultId(commonResponse.getCode())
                .setResult(commonResponse.getMsg())
                .setHandlerResult(StringUtils.isEmpty(commonResponse.getMsg()) ? "success" : commonResponse.getMsg());
        mqttReceiverServer.insertReceiverRecord(insert);
    }
    /**
     * 主动消息处理
     */
    public void ActiveReceiverMessageHandler(String topic, String message){
        // Every exception is logged and swallowed here, including malformed JSON from parseObject
        // and a missing or unknown cmd. The MQTT caller never sees a failure.
        try {
            JSONObject object = JSONObject.parseObject(message);
            // The raw payload is logged before any validation, so rejected messages still appear
            // in the log.
            logger.info("mapper: " + message);
            ActiveReceiverMessageHandlerCore(topic,  object);
        }catch (Exception e){
            logger.error("mqtt回调异常: "+e.getMessage(), e);
        }
    }
    /**
     * 被动访问主动上报接受处理
     * @param message 回调消息
     */
    public void PassiveReceiverMessageHandler(String topic, String message) {
        // Same wrapping as the active entry point: parse, log, delegate, and swallow any
        // exception.
        try {
            JSONObject object = JSONObject.parseObject(message);
            logger.info("mapper: " + message);
            PassiveReceiverMessageHandlerCore(topic,  object);

        }catch (Exception e){
            logger.error("mqtt回调异常: "+e.getMessage(), e);
        }
    }
    /**
     * 主动上报数据处理
     */
    private void ActiveReceiverMessageHandlerCore(String topic, final JSONObject messageObj) throws ValidateException {
        // baseInfo stays null if conversion fails. The null check at the end uses that to skip the
        // record.
        BaseInfo baseInfo = null;
        // The response stays at its default unless a catch block calls fail. A report handled
        // without error is therefore recorded with the default code and message.
        CallBackResponse commonResponse = new CallBackResponse();
        EnumMqttCmd enumMqttCmd = getMqttCmd(messageObj);
        try {
            // Conversion errors surface as ConvertException and are recorded with code 100002.
            // Validation errors, such as a start report without data, get 100001, and anything
            // else gets 99999.
            baseInfo = ConvertUtils.GetClassObject(messageObj, BaseInfo.class);
            logger.info("信息获取: "+ JSONObject.toJSONString(baseInfo));
            switch (enumMqttCmd){
                case HELLO:
                    HelloInfoHandler(baseInfo);
                    break;
                // START has no break and falls into default, which only breaks. Every command
                // other than HELLO and START is accepted here without any action, but it is still
                // recorded.
                case START:
                    StartInfoHandler(baseInfo);
                default:
                    break;
            }

        }catch (ConvertException convertException){
            logger.error("设备主动上报信息处理失败: "+convertException.getMessage(), convertException);
            commonResponse.fail(100002, convertException.getMessage());
        }catch (ValidateException validateException){
            logger.error("设备主动上报信息处理失败: : "+validateException.getMessage(), validateException);
            commonResponse.fail(100001, validateException.getMessage());
        }catch(Exception exception){
            logger.error("设备主动上报信息处理失败: : "+exception.getMessage(), exception);
            commonResponse.fail(99999, "处理失败，未知错误");
        }
        //心跳消息不记录
        if(baseInfo != null && !enumMqttCmd.equals(EnumMqttCmd.HELLO)){
            insertReceiverRecord(topic, baseInfo, commonResponse);
        }
    }

    /**
     * 被动访问主动上报数据接受处理
     */
    private void PassiveReceiverMessageHandlerCore(String topic, final JSONObject messageObj) throws ValidateException {
        EnumMqttCmd enumMqttCmd = getMqttCmd(messageObj);
        // A handler that succeeds replaces this default with its own response. A handler that
        // throws leaves the default in place, and the catch blocks call fail on it.
        CallBackResponse commonResponse = new CallBackResponse();
        BaseInfo baseInfo = null;
        try {
            baseInfo = ConvertUtils.GetClassObject(messageObj, BaseInfo.class);
            logger.info("信息获取: "+ JSONObject.toJSONString(baseInfo));
            switch (enumMqttCmd){
                case GETDEVICEBASEINFO:
                    commonResponse = DeviceBaseInfoHandler(baseInfo);
                    break;
                case FLASHFOEMAT:
                    commonResponse = FlashFormatHandler(baseInfo);
                    break;
                case MICRECORD:
                    commonResponse = MicRecordHandler(baseInfo);
                    break;
                case OTAUPGRADE:
                    commonResponse = OtaUpgradeHandler(baseInfo);
                    break;
                case SERVICESET:
                    commonResponse = ServiceSetHandler(baseInfo);
                    break;
                // These commands are acknowledged without looking at the device's result. The
                // default CallBackResponse is cached and recorded unchanged.
                case PTZOPERATE:
                case AUDIOUPLOAD:
                case AUDIODELETE:
                case IOSIGNALSET:
                case AXSIGNALSET:
                case HKSIGNALSET:
                case INFOBOARDSET:
                case IOTVERSIONSET:
                case RS485WRITE:
                case BATCHUPLOAD:
                case SIGNALSWITCH:
                case STARTMICRECORDSTRAM:
                case STOPMICRECORDSTRAM:
                case VOLUMEADAPTATIONSCHEMASET:
                    break;
				// The three playback commands share one handler, which reads the play status from
				// the original request.
				case AUDIOPLAY:
                case TTSPLAY:
                case RECORDPLAY:
                    commonResponse = BasePlayHandler(baseInfo);
                    break;
                case GETAUDIOLIST:
                    commonResponse = GetAudioListHandler(baseInfo);
                    break;
                case REBOOT:
                    commonResponse = DeviceRebootHandler(baseInfo);
                    break;
                case RESTORE:
                    commonResponse = DeviceRestoreHandler(baseInfo);
                    break;
                case VOLUMESET:
                    commonResponse = VolumeSetHandler(baseInfo);
                    break;
                case RELAYSET:
                    commonResponse = RelayOperateHandler(baseInfo);
                    break;
                case AUDIOSTOP:
                    commonResponse = AudioStopHandler(baseInfo);
                    break;
                default:
                    // Commands with no case here, including HELLO and START arriving on this path,
                    // are failed with code 100003.
                    throw new CallbackException("不支持的操作");
            }

        }catch (ConvertException convertException){
            logger.error("回调处理转换失败: "+convertException.getMessage(), convertException);
            commonResponse.fail(100002, convertException.getMessage());
        }catch (CallbackException callbackException){
            logger.error("回调处理失败: "+callbackException.getMessage(), callbackException);
            commonResponse.fail(100003, callbackException.getMessage());
        }catch(Exception exception){
            logger.error("回调处理失败, 未知错误: "+exception.getMessage(), exception);
            commonResponse.fail(99999, "处理失败，未知错误");
        }
        // A failed conversion leaves baseInfo null, so nothing is cached or recorded and the
        // failure shows only in the log. Otherwise the response is kept for
        // RECEIVER_PROCESS_DEFAULT_EXPIRE seconds under the key chosen below.
        if(baseInfo != null){
            //设置回调缓存数据; the audio list waiter polls AUDIOLIST:<deviceCode>, the others RECEIVER:<publishId>
            redisCache.setCacheObject(EnumMqttCmd.GETAUDIOLIST.equals(enumMqttCmd) ? "AUDIOLIST:".concat(baseInfo.getDeviceCode()) : "RECEIVER:".concat(baseInfo.getPublishId().toString()),
                    commonResponse, CacheConstants.RECEIVER_PROCESS_DEFAULT_EXPIRE, TimeUnit.SECONDS);
            //插入回调信息
            insertReceiverRecord(topic, baseInfo, commonResponse);
        }
    }
    /**
     * 开机信息处理
     */
    private void StartInfoHandler(final BaseInfo baseInfo) throws ValidateException, ConvertException {
        // Both the envelope and its data object are required. Otherwise a ValidateException is
        // thrown, and the active core records it with code 100001.
        if(baseInfo != null && baseInfo.getData() != null){
            // The existing row is looked up before conversion only to choose between insert and
            // update at the end.
            Device device = deviceService.selectDevice(baseInfo.getDeviceCode());
            //获取开机信息
            StartInfo startInfo = ConvertUtils.GetClassObject(baseInfo.getData(), StartInfo.class);
            //更新设备信息
            Device update = new Device().setIsDel(0).setDeviceCode(baseInfo.getDeviceCode());
            // Spring's copyProperties copies every matching readable property from StartInfo onto
            // the Device. The run status and SIM set afterwards therefore always end up as ONLINE
            // and the ICCID, whatever was copied.
            BeanUtils.copyProperties(startInfo, update);
            update.setRunStatus(EnumRunStatus.ONLINE.getCode()).setSim(startInfo.getIccId());
            if(device == null){
                // A new device gets its creation time in whole epoch seconds, so 12,345 ms becomes
                // 12. It also starts as not playing and takes its volume from the start report.
                update.setCreateAt(System.currentTimeMillis()/1000)
                        .setVolume(startInfo.getVolume()).setIsDel(0)
                        .setPlayStatus(EnumPlayStatus.UNPLAY.getStatus()).setAvMachTime(DateUtils.stampToDate(System.currentTimeMillis()));
                deviceService.insertDevice(update);
            }else{
                // For an existing device, only the copied properties plus run status and SIM are
                // written. Creation time and play status are left as they were.
                deviceService.updateDevice(update);
            }
        }else{
            throw new ValidateException("缺少详细参数，开机信息处理失败");
        }
    }
    /**
     * 心跳数据处理
     */
    private void HelloInfoHandler(final BaseInfo baseInfo) throws ConvertException {
        //获取上一次心跳信息
        HelloInfo cacheHello = mqttReceiverServer.getHelloInfo(baseInfo.getDeviceCode());
        //获取心跳信息
        HelloInfo helloInfo = ConvertUtils.GetClassObject(baseInfo.getData(), HelloInfo.class);
        //更新设备信息
        Device update = new Device();
        // When a previous heartbeat exists, the row is written only if the play status crosses to
        // or from UNPLAY, or the volume changed. Otherwise update keeps no device code, and the
        // write below is skipped.
        if(cacheHello != null){
            //设备正在播放或 由播放转非播放（由播放更新）
            //在播放设备音量变更更新
            if(validatePlayStatusUpdate(helloInfo, cacheHello) || !Objects.equals(cacheHello.getVolume(), helloInfo.getVolume())){
                // A missing volume is stored as "0". For example, a previous volume "30" and a new
                // "35" while playing in both gives a status check of false but a volume mismatch,
                // so 35 is written.
                update.setIsDel(0).setVolume(helloInfo.getVolume() != null ? helloInfo.getVolume() : "0" )
                        .setPlayStatus(helloInfo.getPlayStatus()).setDeviceCode(baseInfo.getDeviceCode());
            }
        }else{
            // With no previous heartbeat, the row is always written and the device is marked
            // ONLINE as well.
            update.setIsDel(0).setVolume(helloInfo.getVolume() != null ? helloInfo.getVolume(): "0")
                    .setPlayStatus(helloInfo.getPlayStatus()).setRunStatus(EnumRunStatus.ONLINE.getCode()).setDeviceCode(baseInfo.getDeviceCode());
        }
        // Database failures here are only logged. This lets the HELLO:<deviceCode> cache below
        // still be refreshed, with a lifetime of intervalTime seconds taken from the heartbeat
        // itself.
        try {
            // An empty device code means neither branch above set any fields, so there is nothing
            // to update.
            if(!StringUtils.isEmpty(update.getDeviceCode())){
                 deviceService.updateDevice(update);
            }
        }catch (Exception exception){
            logger.error("心跳更新设备信息失败: "+exception.getMessage(), exception);
        }
        //设置心跳信息缓存
        redisCache.setCacheObject("HELLO:".concat(baseInfo.getDeviceCode()), helloInfo,
                helloInfo.getIntervalTime(), TimeUnit.SECONDS);
    }
    /**
     * 基础播放回调处理
     */
    private CallBackResponse BasePlayHandler(BaseInfo baseInfo) throws CallbackException {
        // Every exception, including the device-failure one thrown below, is replaced by a generic
        // CallbackException. The device's own result text therefore reaches only the log, not the
        // cached response.
        try {
            // The response carries the device's resultId and result. Code 1 is success, and
            // anything else is treated as a device-side failure.
            CallBackResponse commonResponse = new CallBackResponse(baseInfo.getResultId(), baseInfo.getResult());
            //设备端处理失败
            if(!commonResponse.getCode().equals(1)){
                throw new CallbackException("设备端处理失败".concat(getCallbackResult(baseInfo)));
            }
            // The original request is fetched from the publish cache by publishId. When it is
            // absent, the play status falls back to AUDIOPLAY.
            PublishBean publishBean = mqttPublishServer.getPublishFromCache(baseInfo.getPublishId());
            Device device = deviceService.selectDevice(baseInfo.getDeviceCode());
            // An unknown device code skips the update, but the success response is still returned.
            if(device != null){
                Device update = new Device().setDeviceCode(baseInfo.getDeviceCode()).setIsDel(0);
                if(publishBean != null){
                    // The published request carries an AudioPlayBean, SpeechSynthesisPlayBean or
                    // RecordPlayBean. Its play status is used when present, otherwise the status
                    // falls back to audio playing.
                    JSONObject audioPlayDto = (JSONObject) JSONObject.toJSON(publishBean.getData());
                    update.setPlayStatus(audioPlayDto != null && audioPlayDto.getInteger("playStatus") != null ?
                            audioPlayDto.getInteger("playStatus") : EnumPlayStatus.AUDIOPLAY.getStatus());
                }else{
                    update.setPlayStatus(EnumPlayStatus.AUDIOPLAY.getStatus());
                }
                deviceService.updateDevice(update);
            }
            return commonResponse;
        }catch(Exception exception){
            logger.error("播放回调处理失败: "+exception.getMessage(), exception);
            throw new CallbackException("播放回调处理失败");
        }

    }
    /**
     * 获取音频列表消息回调处理
     * @param baseInfo  回调信息
     * @throws CallbackException
     */
    private CallBackResponse GetAudioListHandler(final BaseInfo baseInfo) throws CallbackException {
        try {
            // Like the playback handler, this wraps any failure, including a non-1 code, in a
            // generic CallbackException.
            CallBackResponse<List<AudioInfoBean>> commonResponse = new CallBackResponse(baseInfo.getResultId(), baseInfo.getResult());
            //设备端处理失败
            if(!commonResponse.getCode().equals(1)){
                throw new CallbackException("设备端处理失败".concat(getCallbackResult(baseInfo)));
            }
            //如果回复了音频列表信息
            // The list is attached only when the reply contains an audioList key; otherwise the
            // response is returned without data.
            if(baseInfo.getData() != null && baseInfo.getData().containsKey("audioList")){
                // Each array element is converted to AudioInfoBean. A conversion error ends in the
                // generic failure below rather than a partial list.
                List<AudioInfoBean> audioInfoVOList = ConvertUtils.GetClassArrayList(
                        baseInfo.getData().getJSONArray("audioList"), AudioInfoBean.class);
                commonResponse.setData(audioInfoVOList);
            }
            // The core method caches this response under AUDIOLIST:<deviceCode> instead of under
            // the publish id.
            return commonResponse;


        }catch(Exception exception){
            logger.error("音频列表处理失败: "+exception.getMessage(), exception);
            throw new CallbackException("音频列表处理失败");
        }
    }
    /**
     * 设备重启回调处理
     * @throws CallbackException
     */
    private CallBackResponse DeviceRebootHandler(final BaseInfo baseInfo) throws CallbackException {
        try{
            CallBackResponse commonResponse = new CallBackResponse(baseInfo.getResultId(), baseInfo.getResult());
            // A successful reboot marks the device OFFLINE with the current time. In the code
            // shown, ONLINE is set again by the start-up handler, by the base-info reply, or by a
            // heartbeat when no previous heartbeat is found.
            if(commonResponse.getCode().equals(1)){
                //更新设备信息
                Device update = new Device().setDeviceCode(baseInfo.getDeviceCode())
                        .setOfflineTime(DateUtils.stampToDate(System.currentTimeMillis())).setRunStatus(EnumRunStatus.OFFLINE.getCode());
                deviceService.updateDevice(update);
            }
            // A non-1 code is returned as is rather than thrown, so the device's code and message
            // are cached unchanged.
            return commonResponse;
        }catch(Exception exception){
            logger.error("设备重启回调处理失败: "+exception.getMessage(), exception);
            throw new CallbackException("设备重启回调处理失败");
        }
    }
    /**
     * 恢复出厂设置消息回调
     * @throws CallbackException
     */
    private CallBackResponse DeviceRestoreHandler(final BaseInfo baseInfo) throws CallbackException {
        try{
            CallBackResponse commonResponse = new CallBackResponse(baseInfo.getResultId(), baseInfo.getResult());
            // A successful factory reset makes the same OFFLINE update as a reboot. Failures are
            // returned unchanged rather than thrown.
            if(commonResponse.getCode().equals(1)){
                //更新设备信息
                Device update = new Device().setDeviceCode(baseInfo.getDeviceCode())
                        .setOfflineTime(DateUtils.stampToDate(System.currentTimeMillis())).setRunStatus(EnumRunStatus.OFFLINE.getCode());
                deviceService.updateDevice(update);
            }
            return commonResponse;
        }catch(Exception exception){
            logger.error("设备恢复出厂设置处理失败: "+exception.getMessage(), exception);
            throw new CallbackException("设备恢复出厂设置处理失败");
        }
    }
    /**
     * 音量调节设备回调处理
     * @throws CallbackException
     */
    private CallBackResponse VolumeSetHandler(final BaseInfo baseInfo) throws CallbackException {
        try{
            CallBackResponse commonResponse = new CallBackResponse(baseInfo.getResultId(), baseInfo.getResult());
            if(commonResponse.getCode().equals(1)){
                // The new volume comes from the request that was published, not from the device's
                // reply. If that request is no longer cached, no update is made.
                PublishBean publishBean = mqttPublishServer.getPublishFromCache(baseInfo.getPublishId());
                Device update = new Device().setDeviceCode(baseInfo.getDeviceCode());
                if(publishBean != null){
                    // The cast expects the request data to be a VolumeSetBean. Any other type ends
                    // in the generic CallbackException.
                    VolumeSetBean volumeSetBean = (VolumeSetBean) publishBean.getData();
                    update.setVolume(volumeSetBean.getVolume());
                    deviceService.updateDevice(update);
                }
            }
            return commonResponse;
        }catch(Exception exception){
            logger.error("音量调节处理失败: "+exception.getMessage(), exception);
            throw new CallbackException("音量调节处理失败");
        }
    }
    /**
     * 电源操作回调处理
     */
    private CallBackResponse RelayOperateHandler(BaseInfo baseInfo) throws CallbackException {
        try{
            CallBackResponse commonResponse = new CallBackResponse(baseInfo.getResultId(), baseInfo.getResult());
            if(commonResponse.getCode().equals(1)){
                PublishBean publishBean = mqttPublishServer.getPublishFromCache(baseInfo.getPublishId());
                if(publishBean != null){
                    // These are the relays that were requested, taken from the cached request,
                    // which must hold a RelayListBean.
                    final List<RelayInfo> relayList = ((RelayListBean) publishBean.getData()).getRelayList();
                    Device device = deviceService.selectDevice(baseInfo.getDeviceCode());
                    if(device != null){
                        // The stored relay JSON is parsed and each stored relay is rebuilt. Any
                        // relay whose id appears in the request takes the requested mode and
                        // status. Requested ids missing from the stored list are dropped. For
                        // example, stored [1:off, 2:off] with request [2:on, 3:on] becomes [1:off,
                        // 2:on].
                        List<RelayInfo> updateRelayList = ConvertUtils.GetClassArrayList(JSONArray.parseArray(device.getRelayList()), RelayInfo.class)
                                .stream().map(relayInfo -> {
                                    RelayInfo bean = new RelayInfo().setId(relayInfo.getId())
                                            .setRelayMode(relayInfo.getRelayMode())
                                            .setRelayStatus(relayInfo.getRelayStatus());
                                    // When the request repeats an id, the last matching entry
                                    // wins, because the loop does not stop at the first match.
                                    for(RelayInfo dto: relayList){
                                        if(dto.getId().equals(bean.getId())){
                                            bean.setRelayMode(dto.getRelayMode())
                                                    .setRelayStatus(dto.getRelayStatus());
                                        }
                                    }
                                    return bean;
                                }).collect(Collectors.toList());

                        // Only the relay list column is written. It is serialized back to the same
                        // JSON array form that is parsed above.
                        Device update = new Device().setDeviceCode(device.getDeviceCode())
                                .setRelayList(JSONArray.toJSONString(
                                        updateRelayList
                                ));
                        deviceService.updateDevice(update);

                    }
                }
            }
            return commonResponse;
        }catch(Exception exception){
            logger.error("电源操作处理失败: "+exception.getMessage(), exception);
            throw new CallbackException("电源操作处理失败");
        }
    }
    /**
     * 停止播放处理
     * @param baseInfo  回调消息
     */
    private CallBackResponse AudioStopHandler(BaseInfo baseInfo) throws CallbackException {
        try{
            CallBackResponse commonResponse = new CallBackResponse(baseInfo.getResultId(), baseInfo.getResult());
            // A successful stop marks the device as not playing.
            if(commonResponse.getCode().equals(1)){
                Device update = new Device().setDeviceCode(baseInfo.getDeviceCode()).setPlayStatus(EnumPlayStatus.UNPLAY.getStatus());
                deviceService.updateDevice(update);
            }
            return commonResponse;
        }catch(Exception exception){
            logger.error("停止播放处理失败: "+exception.getMessage(), exception);
            throw new CallbackException("停止播放处理失败");
        }
    }
    /**
     * 获取设备端基础信息回调处理
     */
    private CallBackResponse DeviceBaseInfoHandler(BaseInfo baseInfo) throws CallbackException {
        try{
            CallBackResponse commonResponse = new CallBackResponse(baseInfo.getResultId(), baseInfo.getResult());
            // On success, the reply data is read as a HelloInfo and its fields overwrite the row.
            // These are play status, volume, the relay list as a JSON string, baud and free space,
            // and the device is marked ONLINE.
            if(commonResponse.getCode().equals(1)){
                HelloInfo helloInfo = ConvertUtils.GetClassObject(baseInfo.getData(), HelloInfo.class);
                // The relay list is stored as a JSON string, in the format the relay handler later
                // parses.
                Device update = new Device().setDeviceCode(baseInfo.getDeviceCode()).setPlayStatus(helloInfo.getPlayStatus())
                        .setVolume(helloInfo.getVolume()).setRelayList(JSONArray.toJSONString(helloInfo.getRelayList()))
                        .setRunStatus(EnumRunStatus.ONLINE.getCode())
                        .setBaud(helloInfo.getBaud())
                        .setFreeSpace(helloInfo.getFreeSpace());
                deviceService.updateDevice(update);
            }
            return commonResponse;
        }catch(Exception exception){
            logger.error("获取设备基础信息处理失败: "+exception.getMessage(), exception);
            throw new CallbackException("获取设备基础信息处理失败");
        }
    }
    /**
     * 格式化回调处理
     */
    private CallBackResponse FlashFormatHandler(BaseInfo baseInfo) throws CallbackException {
        try{
            // The device's result is returned unchanged with no database update, so its code and
            // message are what get cached.
            return new CallBackResponse(baseInfo.getResultId(), baseInfo.getResult());
        }catch(Exception exception){
            logger.error("格式化处理失败: "+exception.getMessage(), exception);
            throw new CallbackException("格式化处理失败");
        }
    }
    /**
     * 设备端录音采集回调处理
     */
    private CallBackResponse MicRecordHandler(BaseInfo baseInfo) throws CallbackException {
        try{
            // The device's result is returned unchanged with no database update.
            return new CallBackResponse(baseInfo.getResultId(), baseInfo.getResult());
        }catch(Exception exception){
            logger.error("设备端录音采集回调处理失败: "+exception.getMessage(), exception);
            throw new CallbackException("设备端录音采集回调处理失败");
        }
    }
    /**
     * 远程升级回调处理
     */
    private CallBackResponse OtaUpgradeHandler(BaseInfo baseInfo) throws CallbackException {
        try{
            // The device's result is returned unchanged with no database update.
            return new CallBackResponse(baseInfo.getResultId(), baseInfo.getResult());
        }catch(Exception exception){
            logger.error("远程升级回调处理失败: "+exception.getMessage(), exception);
            throw new CallbackException("远程升级回调处理失败");
        }
    }
    /**
     * Api服务信息设置
     */
    private CallBackResponse ServiceSetHandler(BaseInfo baseInfo) throws CallbackException {
        try{
            // The device's result is returned unchanged, and no success path writes anything.
            CallBackResponse commonResponse = new CallBackResponse(baseInfo.getResultId(), baseInfo.getResult());
            if(commonResponse.getCode().equals(1)){
            }
            return commonResponse;
        }catch(Exception exception){
            logger.error("远程升级回调处理失败: "+exception.getMessage(), exception);
            throw new CallbackException("远程升级回调处理失败");
        }
    }
    /**
     * 验证是否需要更新播放状态
     */
    private boolean validatePlayStatusUpdate(HelloInfo newHello, HelloInfo oldHello){
        // Returns true exactly when one of the two statuses is UNPLAY and the other is not. A null
        // status counts as not UNPLAY through Objects.equals. For example, UNPLAY to AUDIOPLAY
        // gives true, while AUDIOPLAY to another playing status gives false.
        if(
                (!Objects.equals(newHello.getPlayStatus(), EnumPlayStatus.UNPLAY.getStatus()) &&
                        Objects.equals(oldHello.getPlayStatus(), EnumPlayStatus.UNPLAY.getStatus()))
                        || (Objects.equals(newHello.getPlayStatus(), EnumPlayStatus.UNPLAY.getStatus()) &&
                        !Objects.equals(oldHello.getPlayStatus(), EnumPlayStatus.UNPLAY.getStatus()))
        ){
            return true;
        }
        return false;
    }
}
