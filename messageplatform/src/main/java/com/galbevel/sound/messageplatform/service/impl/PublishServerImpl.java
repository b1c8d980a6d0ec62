/*
 * Turns operator requests into device commands sent over MQTT and returns each device's reply as a
 * CommonResponse. Public methods mostly come in pairs, one resolving the device from a code and
 * one taking a Device, and both feed a private *Core method. A core method builds a command bean
 * inside a PublishBean and dispatches on EnumHardwareModel: HZ, HZLAN and SONINC go through
 * publishV1, and ZDKH goes through publish.Publish. The sent bean is cached in Redis under
 * "PUBLISH:<publishId>". Callback2Response then asks receiverServer for the reply to that id
 * within a wait in milliseconds, and several setters persist new state only when the reply code is
 * 1.
 */
package com.galbevel.sound.messageplatform.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.galbevel.sound.broadcastcommon.config.FileUploadConfig;
import com.galbevel.sound.broadcastcommon.config.PrivateConfiguration;
import com.galbevel.sound.broadcastcommon.constant.CacheConstants;
import com.galbevel.sound.broadcastcommon.constant.Constants;
import com.galbevel.sound.broadcastcommon.core.domain.CommonResponse;
import com.galbevel.sound.broadcastcommon.core.domain.mqtt.CallBackResponse;
import com.galbevel.sound.broadcastcommon.core.page.PageDomain;
import com.galbevel.sound.broadcastcommon.dao.device.Device;
import com.galbevel.sound.broadcastcommon.dao.infoBoard.InfoBoard;
import com.galbevel.sound.broadcastcommon.dao.mediaLibrary.AudioUploadRecord;
import com.galbevel.sound.broadcastcommon.dao.mediaLibrary.MediaInfo;
import com.galbevel.sound.broadcastcommon.dao.mediaLibrary.UpgradeFile;
import com.galbevel.sound.broadcastcommon.dao.mediaLibrary.WxMediaRecord;
import com.galbevel.sound.broadcastcommon.dao.system.PlatformConnection;
import com.galbevel.sound.broadcastcommon.dao.vision.Vision;
import com.galbevel.sound.broadcastcommon.domain.device.RelayInfo;
import com.galbevel.sound.broadcastcommon.domain.device.operate.AudioDeleteBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.AudioInfoBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.AudioPlayBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.AudioUploadBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.AxSignalSetBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.HkSignalSetBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.HkSignalSetInfoBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.InfoBoardOperateBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.IoSignalInfoBoardBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.IoSignalSetBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.IotVersionSetBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.MicRecordBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.OtaUpgradeBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.PtzOperateBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.PublishBeanEntity;
import com.galbevel.sound.broadcastcommon.domain.device.operate.RSWriteBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.RecordPlayBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.RelayListBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.ServiceSetBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.SignalSwitchBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.SpeechSynthesisPlayBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.StreamPlayBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.VolumeAdaptationSchemaSetBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.VolumeSetBean;
import com.galbevel.sound.broadcastcommon.domain.media.MediaDto;
import com.galbevel.sound.broadcastcommon.domain.stream.StreamInfo;
import com.galbevel.sound.broadcastcommon.domain.system.perm.PlayPriorityVO;
import com.galbevel.sound.broadcastcommon.domain.system.perm.SysPlayPriorityVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.AudioDeleteVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.AudioPlayVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.AudioStopVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.AudioUploadVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.AxSignalSetVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.BaseOperateVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.BatchPublishCollectVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.HkSignalSetVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.InfoBoardOperateVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.IoSignalSetVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.IotVersionSetVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.MicRecordVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.OtaUpgradeVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.PtzOperateVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.RSWriteVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.RebootTaskSetVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.RecordPlayVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.RelayListVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.ServiceSetVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.SignalSwitchVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.SpeechSynthesisPlayVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.StreamPlayVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.VolumeAdaptationSchemaSetVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.VolumeSetVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.WxRecordPlayVO;
import com.galbevel.sound.broadcastcommon.enums.device.EnumHardwareModel;
import com.galbevel.sound.broadcastcommon.enums.device.EnumIotVersion;
import com.galbevel.sound.broadcastcommon.enums.device.EnumPlayStatus;
import com.galbevel.sound.broadcastcommon.enums.device.EnumPlayType;
import com.galbevel.sound.broadcastcommon.enums.infoBoard.EnumOperateType;
import com.galbevel.sound.broadcastcommon.enums.ptz.EnumPtzOperate;
import com.galbevel.sound.broadcastcommon.enums.ptz.EnumPtzStartStop;
import com.galbevel.sound.broadcastcommon.enums.rs485.EnumRSWriteCallType;
import com.galbevel.sound.broadcastcommon.enums.signal.EnumIOSignalModel;
import com.galbevel.sound.broadcastcommon.enums.system.EnumCommonStatus;
import com.galbevel.sound.broadcastcommon.enums.vision.EnumVisionFactory;
import com.galbevel.sound.broadcastcommon.exception.ServiceException;
import com.galbevel.sound.broadcastcommon.exception.mqtt.AudioUnUploadException;
import com.galbevel.sound.broadcastcommon.exception.toast.ToastException;
import com.galbevel.sound.broadcastcommon.exception.validate.ValidateException;
import com.galbevel.sound.broadcastcommon.redis.RedisCache;
import com.galbevel.sound.broadcastcommon.utils.ConvertUtils;
import com.galbevel.sound.broadcastcommon.utils.DateUtils;
import com.galbevel.sound.broadcastcommon.utils.SecurityUtils;
import com.galbevel.sound.broadcastcommon.utils.StringUtils;
import com.galbevel.sound.broadcastsystem.service.device.IDeviceService;
import com.galbevel.sound.broadcastsystem.service.device.ISignalService;
import com.galbevel.sound.broadcastsystem.service.infoboard.IInfoBoardService;
import com.galbevel.sound.broadcastsystem.service.library.IMediaLibraryService;
import com.galbevel.sound.broadcastsystem.service.sdk.HkSdkService;
import com.galbevel.sound.broadcastsystem.service.stream.IStreamService;
import com.galbevel.sound.broadcastsystem.service.system.IPlatformConService;
import com.galbevel.sound.broadcastsystem.service.system.ISysPermService;
import com.galbevel.sound.broadcastsystem.service.system.WxSdkService;
import com.galbevel.sound.broadcastsystem.service.task.ITaskService;
import com.galbevel.sound.broadcastsystem.service.vision.IVisionManageService;
import com.galbevel.sound.messageplatform.async.AsyncExecutorService;
import com.galbevel.sound.messageplatform.async.AsyncInvokeService;
import com.galbevel.sound.messageplatform.dao.mapper.MqttPublishRecordMapper;
import com.galbevel.sound.messageplatform.dao.model.MqttPublishRecord;
import com.galbevel.sound.messageplatform.domain.publish.PublishBean;
import com.galbevel.sound.messageplatform.enums.EnumMqttCmd;
import com.galbevel.sound.messageplatform.enums.EnumMqttCmdV1;
import com.galbevel.sound.messageplatform.publish.Publish;
import com.galbevel.sound.messageplatform.publish.v1.PublishV1;
import com.galbevel.sound.messageplatform.publish.v2.validate.ValidateUtil;
import com.galbevel.sound.messageplatform.service.PublishServer;
import com.galbevel.sound.messageplatform.service.ReceiverServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.validation.annotation.Validated;

/**
 * 下发服务实现
 */
@Service
public class PublishServerImpl implements PublishServer {

    /**
     * The logger is named after the PublishServer interface, so log lines from this implementation
     * appear under that name.
     */
    private static final Logger logger = LoggerFactory.getLogger(PublishServer.class);
    /**
     * Used only by selectPublishRecord and insertPublishRecord; the dispatch paths get their
     * MqttPublishRecord back from publish or publishV1 instead.
     */
    @Resource
    MqttPublishRecordMapper mqttPublishRecordMapper;

    /**
     * Sender for ZDKH devices. Its returned record's id is the key for the Redis cache entry and
     * for the reply lookup.
     */
    @Autowired
    Publish publish;

    /**
     * Sender for HZ, HZLAN and SONINC devices. Each command has its own method, and most of them
     * take the resolved EnumHardwareModel.
     */
    @Autowired
    PublishV1 publishV1;

    @Autowired
    IDeviceService deviceService;

    /**
     * Source of device replies, looked up by publish id or by device code, with a wait passed in
     * milliseconds.
     */
    @Autowired
    ReceiverServer receiverServer;

    /**
     * Holds the "PUBLISH:<id>" entries, the per-device "DEVICE_UPLOAD_PROCESS:<code>" entry and
     * the comma-joined "FILTER_TASK_DEVICE_CODES_KEY" list.
     */
    @Autowired
    RedisCache redisCache;

    @Autowired
    IMediaLibraryService mediaLibraryService;

    @Autowired
    IInfoBoardService infoBoardService;

    @Autowired
    ISignalService signalService;

    @Autowired
    IPlatformConService platformConService;

    /**
     * Runs each entry of a batch operation and collects the results through Futures in
     * batchOperatePublish.
     */
    @Autowired
    AsyncInvokeService asyncInvokeService;

    @Autowired
    PrivateConfiguration privateConfiguration;

    @Autowired
    FileUploadConfig fileUploadConfig;

    @Autowired
    ITaskService taskService;

    @Autowired
    WxSdkService wxSdkService;

    @Autowired
    IVisionManageService visionManageService;

    @Autowired
    HkSdkService hkSdkService;

    @Autowired
    IStreamService streamService;

    @Autowired
    ISysPermService sysPermService;

    @Autowired
    AsyncExecutorService asyncExecutorService;

    /**
     * 查询下发记录
     * @param id
     * @return
     */
    @Override
    public MqttPublishRecord selectPublishRecord(Long id) {
        // Along with the id, the mapper receives DateUtils.getThisYearDate(), so the lookup
        // depends on the current year as well as on the id.
        return mqttPublishRecordMapper.selectOneByPrimaryKey(id, DateUtils.getThisYearDate());
    }

    @Override
    public void insertPublishRecord(MqttPublishRecord insert) {
        mqttPublishRecordMapper.insertBySelective(insert);
    }


    /**
     * 获取下发消息
     * @param publishId 下发消息ID
     * @return
     */
    @Override
    public PublishBean getPublishFromCache(Long publishId){
        // A null id returns null before Redis is touched.
        if(publishId == null){
            return null;
        }
        // The same key format that PublishBeanInCache writes, so this reads back exactly what a
        // dispatch path cached for that publish id.
        String key = "PUBLISH:".concat(publishId.toString());
        PublishBean publishBean = redisCache.getCacheObject(key);
        //获取完成后删除key
        if(publishBean != null){
            redisCache.deleteObject(key);
        }
        return publishBean;
    }

    /**
     * 获取下发消息，返回JSON对象
     * @param publishId 下发消息ID
     * @return
     */
    @Override
    public JSONObject getPublishObjectFromCache(Long publishId){
        if(publishId == null){
            return null;
        }
        String key = "PUBLISH:".concat(publishId.toString());
        // Reads the same "PUBLISH:<id>" entry as getPublishFromCache but typed as JSONObject.
        // Whichever of the two methods runs first consumes the entry.
        JSONObject publishObject = redisCache.getCacheObject(key);
        //获取完成后删除key
        if(publishObject != null){
            redisCache.deleteObject(key);
        }
        return publishObject;
    }

    @Override
    public CommonResponse audioPlay(@Validated AudioPlayVO audioPlayVO) {
        // Device validation happens here and again inside audioPlayCore, so a Device obtained here
        // passes the check twice.
        Device device = deviceService.validateDevicePublish(audioPlayVO.getDeviceCode());
        return audioPlayCore(device, audioPlayVO);
    }

    @Override
    public CommonResponse audioPlay(Device device, AudioPlayVO audioPlayVO) {
        // The caller supplies the Device, which is validated before the core runs rather than
        // looked up by code.
        deviceService.validateDevicePublish(device);
        return audioPlayCore(device, audioPlayVO);
    }

    @Override
    public CommonResponse speechSynthesisPlay(@Validated SpeechSynthesisPlayVO speechSynthesisPlayVO) {
        Device device = deviceService.validateDevicePublish(speechSynthesisPlayVO.getDeviceCode());
        return speechSynthesisPlayCore(device, speechSynthesisPlayVO);
    }

    @Override
    public CommonResponse speechSynthesisPlay(Device device, SpeechSynthesisPlayVO speechSynthesisPlayVO) {
        deviceService.validateDevicePublish(device);
        return speechSynthesisPlayCore(device, speechSynthesisPlayVO);
    }


    @Override
    public CommonResponse volumeSet(@Validated VolumeSetVO volumeSetVO) {
        Device device = deviceService.validateDevicePublish(volumeSetVO.getDeviceCode());
        return volumeSetCore(device, volumeSetVO);
    }

    @Override
    public CommonResponse volumeSet(Device device, VolumeSetVO volumeSetVO) {
        deviceService.validateDevicePublish(device);
        return volumeSetCore(device, volumeSetVO);
    }

    @Override
    public CommonResponse audioUpload(@Validated AudioUploadVO audioUploadVO) {
        Device device = deviceService.validateDevicePublish(audioUploadVO.getDeviceCode());
        // Rejects a second upload of the same media to the same device, judged by an existing
        // AudioUploadRecord for that device code and media id.
        if(mediaLibraryService.selectAudioUploadRecord(device.getDeviceCode(), audioUploadVO.getMediaId()) != null){
            throw new ValidateException("该文件已上传，无需重复上传");
        }
        MediaInfo mediaInfo = mediaLibraryService.validateMediaIsExist(audioUploadVO.getMediaId());
        AudioUploadRecord audioUploadRecord = new AudioUploadRecord();
        // Copies the media's fields into the record, then stamps the device, the derived storage
        // name, the creation time in epoch seconds and the current user.
        BeanUtils.copyProperties(mediaInfo, audioUploadRecord);
        audioUploadRecord
            .setDeviceCode(device.getDeviceCode())
            .setStorageName(audioUploadRecord.exchangeStorageName())
            .setCreateAt(System.currentTimeMillis() / 1000)
            .setCreateBy(SecurityUtils.getUserId());
        //HZ/HZLAN设备根据文件大小决定是否异步上传
        if(device.getHardwareModelId() != null && (device.getHardwareModelId().equals(EnumHardwareModel.HZ.getCode())||device.getHardwareModelId().equals(EnumHardwareModel.HZLAN.getCode()))){
            return checkUploadIsDependCallBack(mediaInfo, device, null);
        }else{
            return audioUploadCore(device, audioUploadRecord);
        }
    }

    @Override
    public CommonResponse audioUpload(Device device, AudioUploadRecord audioUploadRecord) {
        // Uploads a record the caller has already built; no duplicate check is made on this path.
        deviceService.validateDevicePublish(device);
        return audioUploadCore(device, audioUploadRecord);
    }

    @Override
    public CommonResponse recordPlay(RecordPlayVO recordPlayVO) {
        Device device = deviceService.validateDevicePublish(recordPlayVO.getDeviceCode());
        return recordPlayCore(device, recordPlayVO);
    }

    @Override
    public CommonResponse recordPlay(Device device, RecordPlayVO recordPlayVO) {
        deviceService.validateDevicePublish(device);
        return recordPlayCore(device, recordPlayVO);
    }

    @Override
    public CommonResponse wxRecordPlay(WxRecordPlayVO wxRecordPlayVO) {
        Device device = deviceService.validateDevicePublish(wxRecordPlayVO.getDeviceCode());
        // The voice is fetched by its server id through the media library, and its stored download
        // path is turned into an absolute URL for the device.
        WxMediaRecord wxMediaRecord = mediaLibraryService.downloadWxVoice(wxRecordPlayVO.getServerId());
        RecordPlayVO recordPlayVO = new RecordPlayVO();
        recordPlayVO.setDownloadUrl(fileUploadConfig.getDownloadAbsoluteUrl(wxMediaRecord.getDownloadUrl()))
            .setDuration(wxRecordPlayVO.getDuration())
            .setTimeType(wxRecordPlayVO.getTimeType())
            .setDeviceCode(wxRecordPlayVO.getDeviceCode());
        // Reuses the record-play path, so the device receives an ordinary RECORDPLAY command with
        // the converted URL, duration and time type.
        return recordPlayCore(device, recordPlayVO);
    }

    @Override
    public CommonResponse getDeviceBaseInfo(@Validated BaseOperateVO baseOperateVO) {
        Device device = deviceService.validateDevicePublish(baseOperateVO.getDeviceCode());
        return getDeviceBaseInfoCore(device);
    }

    @Override
    public CommonResponse getDeviceBaseInfo(Device device) {
        // Unlike most Device overloads, this one does not call validateDevicePublish, and
        // getDeviceBaseInfoCore does not either.
        return getDeviceBaseInfoCore(device);
    }

    @Override
    public CommonResponse<List<AudioInfoBean>> getAudioList(@Validated BaseOperateVO baseOperateVO) {
        Device device = deviceService.validateDevicePublish(baseOperateVO.getDeviceCode());
        return getAudioListCore(device);
    }

    @Override
    public CommonResponse<List<AudioInfoBean>> getAudioList(Device device) {
        // No validation here because getAudioListCore validates the device itself.
        return getAudioListCore(device);
    }


    @Override
    public CommonResponse relayOperate(@Validated RelayListVO relayListVO) {
        Device device = deviceService.validateDevicePublish(relayListVO.getDeviceCode());
        return relayOperateCore(device, relayListVO);
    }

    @Override
    public CommonResponse relayOperate(Device device, RelayListVO relayListVO) {
        deviceService.validateDevicePublish(device);
        return relayOperateCore(device, relayListVO);
    }

    @Override
    public void ptzOperate(PtzOperateVO ptzOperateVO) {
        // An operate id unknown to EnumPtzOperate is rejected before the vision record is loaded.
        EnumPtzOperate enumPtzOperate = EnumPtzOperate.find(ptzOperateVO.getOperateId());
        if(enumPtzOperate == null){
            throw new ValidateException("不支持的操作");
        }
        Vision vision = visionManageService.validateVisionIsExist(ptzOperateVO.getVisionId());
        // Only visions whose isPtz equals the ENABLE code can be moved.
        if(!vision.getIsPtz().equals(EnumCommonStatus.ENABLE.getCode())){
            throw new ValidateException("该设备未配置云台");
        }
        EnumVisionFactory enumVisionFactory = EnumVisionFactory.find(vision.getFactoryId());
        // requireNonNull makes an unknown factory id fail with a NullPointerException instead of
        // reaching the default branch.
        switch (Objects.requireNonNull(enumVisionFactory)){
            case HK:
                // HK visions are driven through the SDK service, which receives the stop flag
                // directly.
                hkSdkService.ptzOperate(vision, enumPtzOperate, ptzOperateVO.getIsStop());
                return;
            case GSINTEGRATE:
                // For GSINTEGRATE the stop flag replaces the requested operation with STOP, so a
                // stop request sends the STOP command whatever direction was asked.
                EnumPtzStartStop enumPtzStartStop = EnumPtzStartStop.find(ptzOperateVO.getIsStop());
                if(enumPtzStartStop.equals(EnumPtzStartStop.STOP)){
                    enumPtzOperate = EnumPtzOperate.STOP;
                }
                // The command goes over MQTT to the device bound to the vision, through
                // devicePtzOperate.
                this.devicePtzOperate(vision.getDeviceCode(), enumPtzOperate);
                return;
            // Other factories are accepted and nothing is sent.
            default:
                return;
        }

    }



    @Override
    public void devicePtzOperate(String deviceCode, EnumPtzOperate enumPtzOperate) {
        Device device = deviceService.validateDevicePublish(deviceCode);
        // Only the command code of the operation is sent; no speed or duration is attached here.
        PtzOperateBean ptzOperateBean = new PtzOperateBean().setOperateCmd(enumPtzOperate.getCmd());
        EnumHardwareModel enumHardwareModel = EnumHardwareModel.find(device.getHardwareModelId());
        switch (Objects.requireNonNull(enumHardwareModel)){
            // HZLAN and SONINC take the V1 path. HZ is not listed, so HZ devices reach the default
            // and are rejected.
            case HZLAN:
            case SONINC:
                publishV1.PtzOperatePublish(device, ptzOperateBean);
                break;
            case ZDKH:
                // ZDKH beans are validated before publishing. The returned record is ignored, so
                // no reply is awaited and nothing is cached.
                ValidateUtil.ValidatePtzOperate(ptzOperateBean);
                PublishBean<PtzOperateBean> publishBean = new PublishBean<>();
                publishBean.setDeviceCode(device.getDeviceCode()).setCmd(EnumMqttCmd.PTZOPERATE.getCmd());
                publishBean.setData(ptzOperateBean);
                publish.Publish(publishBean);
                break;
            default:
                throw new ValidateException("不支持的设备版本");
        }
    }

    @Override
    public CommonResponse infoBoardOperate(@Validated InfoBoardOperateVO infoBoardOperateVO) {
        Device device = deviceService.validateDevicePublish(infoBoardOperateVO.getDeviceCode());
        // The device must have an info board record; it is needed to validate and shape the
        // operation in infoBoardOperateCore.
        InfoBoard infoBoard = infoBoardService.validateIsExistInfoBoard(device.getDeviceCode());
        return infoBoardOperateCore(device, infoBoard, infoBoardOperateVO);
    }

    @Override
    public CommonResponse infoBoardOperate(Device device, InfoBoardOperateVO infoBoardOperateVO) {
        deviceService.validateDevicePublish(device);
        // Same info-board precondition as the code-based overload.
        InfoBoard infoBoard = infoBoardService.validateIsExistInfoBoard(device.getDeviceCode());
        return infoBoardOperateCore(device, infoBoard, infoBoardOperateVO);
    }

    /**
     * 485写入
     * @param rsWriteVO
     * @return
     */
    @Override
    public CommonResponse RS485Write(@Validated RSWriteVO rsWriteVO) {
        Device device = deviceService.validateDevicePublish(rsWriteVO.getDeviceCode());
        RSWriteBean rsWriteBean = new RSWriteBean();
        // Request fields are copied by name into the RS485 bean.
        BeanUtils.copyProperties(rsWriteVO, rsWriteBean);
        PublishBean publishBean = new PublishBean<RSWriteBean>();
        publishBean.setDeviceCode(device.getDeviceCode());
        EnumHardwareModel enumHardwareModel = EnumHardwareModel.find(device.getHardwareModelId());
        // Only ZDKH devices accept RS485 writes; every other model is rejected before publishing.
        if(!enumHardwareModel.equals(EnumHardwareModel.ZDKH)){
            throw new ValidateException("不支持的设备版本");
        }
        publishBean.setCmd(EnumMqttCmd.RS485WRITE.getCmd());
        publishBean.setData(rsWriteBean);
        // Unlike most commands, the PublishBean is not cached in Redis for this write.
        MqttPublishRecord publishRecord = publish.Publish(publishBean);

        // The reply is awaited only when a call type is given and differs from DEFAULT. With a
        // null or DEFAULT call type the method returns success right after publishing.
        if(rsWriteVO.getCallType() != null && !EnumRSWriteCallType.DEFAULT.getCode().equals(rsWriteVO.getCallType())){
            return Callback2Response(publishRecord);
        }
        return CommonResponse.success();
    }

    @Override
    public CommonResponse audioDelete(@Validated AudioDeleteVO audioDeleteVO) {
        Device device = deviceService.validateDevicePublish(audioDeleteVO.getDeviceCode());
        return audioDeleteCore(device, audioDeleteVO);
    }

    @Override
    public CommonResponse audioDelete(@Validated Device device, AudioDeleteVO audioDeleteVO) {
        deviceService.validateDevicePublish(device);
        return audioDeleteCore(device, audioDeleteVO);
    }

    @Override
    public CommonResponse startStreamPlay(@Validated StreamPlayVO streamPlayVO) {
        Device device = deviceService.validateDevicePublish(streamPlayVO.getDeviceCode());
        // HZ and HZLAN devices get an MP3 stream: the stream service forwards the room's AAC RTMP
        // feed and its play URL replaces the requested one.
        if (device.getHardwareModelId().equals(EnumHardwareModel.HZ.getCode()) || device.getHardwareModelId().equals(EnumHardwareModel.HZLAN.getCode())){
            StreamInfo streamInfo = streamService.forwardAacRtmp2Mp3(streamPlayVO);
            streamPlayVO.setPlayUrl(streamInfo.getPlayUrl());
        }
        // Whatever the model, a failed start stops the room's forwarding process, so no conversion
        // keeps running for a stream the device is not playing.
        try {
            CommonResponse commonResponse = startStreamPlayCore(device, streamPlayVO);
            // A reply code other than 1 counts as failure, and forwarding is stopped before the
            // response is returned.
            if (!commonResponse.getCode().equals(1)){
                streamService.stopForwardRtmpProcess(streamPlayVO.getRoomId());
            }
            return commonResponse;
        }catch (Exception exception){
            logger.error("流媒体播放失败: " + exception.getMessage(), exception);
            streamService.stopForwardRtmpProcess(streamPlayVO.getRoomId());
            // Any exception is logged, forwarding for the room is stopped, and the message is
            // rethrown as a ServiceException.
            throw new ServiceException(exception.getMessage());
        }

    }

    @Override
    public CommonResponse startStreamPlay(Device device, StreamPlayVO streamPlayVO) {
        deviceService.validateDevicePublish(device);
        return startStreamPlayCore(device, streamPlayVO);
    }

    @Override
    public void startMicRecord(MicRecordVO micRecordVO) {
        Device device = deviceService.validateDevicePublish(micRecordVO.getDeviceCode());
        // The device's reply is discarded, so callers of this overload see only exceptions.
        startMicRecordCore(device, micRecordVO);
    }

    @Override
    public CommonResponse startMicRecord(Device device, MicRecordVO micRecordVO) {
        // startMicRecordCore validates the device, so no separate check is made here.
        return startMicRecordCore(device, micRecordVO);
    }

    @Override
    public CommonResponse startMicRecordStream(@Validated StreamPlayVO streamPlayVO) {
        Device device = deviceService.validateDevicePublish(streamPlayVO.getDeviceCode());
        PublishBean publishBean = new PublishBean();
        publishBean.setDeviceCode(device.getDeviceCode());
        EnumHardwareModel enumHardwareModel = EnumHardwareModel.find(device.getHardwareModelId());
        // Only ZDKH supports the mic record stream. The command carries no data and is not cached,
        // but its reply is awaited.
        if(enumHardwareModel.equals(EnumHardwareModel.ZDKH)){
            publishBean.setCmd(EnumMqttCmd.STARTMICRECORDSTRAM.getCmd());
            MqttPublishRecord publishRecord = publish.Publish(publishBean);
            return Callback2Response(publishRecord);
        }else{
            throw new ValidateException("不支持的设备版本");
        }
    }

    @Override
    public CommonResponse stopMicRecordStream(@Validated BaseOperateVO baseOperateVO){
        Device device = deviceService.validateDevicePublish(baseOperateVO.getDeviceCode());
        PublishBean publishBean = new PublishBean();
        publishBean.setDeviceCode(device.getDeviceCode());
        EnumHardwareModel enumHardwareModel = EnumHardwareModel.find(device.getHardwareModelId());
        // Mirror of startMicRecordStream with the stop command, again ZDKH only.
        if(enumHardwareModel.equals(EnumHardwareModel.ZDKH)){
            publishBean.setCmd(EnumMqttCmd.STOPMICRECORDSTRAM.getCmd());
            MqttPublishRecord publishRecord = publish.Publish(publishBean);
            return Callback2Response(publishRecord);
        }else{
            throw new ValidateException("不支持的设备版本");
        }
    }

    /**
     * 音频停止播放
     * @param audioStopVO
     * @return
     */
    @Override
    public CommonResponse audioStop(@Validated AudioStopVO audioStopVO) {
        Device device = deviceService.validateDevicePublish(audioStopVO.getDeviceCode());

        // getStopTask is read three ways: null checks the device against the task service, false
        // clears the device's audio-play-in-task cache, and true adds the device to the filter
        // list.
        if(audioStopVO.getStopTask() == null){
            taskService.checkDeviceAudioPlayInTask(device.getDeviceCode());
        }else{
            if(!audioStopVO.getStopTask()){
                taskService.deleteAudioPlayInTaskCache(device.getDeviceCode());
            }else{
                // The filter list is kept as one comma-joined string. For example, "A,B" plus
                // device "C" is stored back as "A,B,C". A device added twice appears twice, since
                // the list is appended without a check.
                List<String> filterDeviceCodes = ConvertUtils.String2StringArray(redisCache.getCacheObject("FILTER_TASK_DEVICE_CODES_KEY"), ",");
                filterDeviceCodes.add(device.getDeviceCode());
                // The list's expiry is the time left until midnight in seconds, taken through the
                // string form of the DateUtils duration, so the filter lasts only for the current
                // day.
                redisCache.setCacheObject("FILTER_TASK_DEVICE_CODES_KEY", StringUtils.join(filterDeviceCodes, ","), Integer.parseInt(DateUtils.calcTimeDuration2MidNight().toString()), TimeUnit.SECONDS);
            }
        }

        //停止房间rtmp推流
        new Thread(()->{streamService.stopForwardRtmpProcess(audioStopVO.getRoomId());}).start();
        // The RTMP stop for the room runs on its own thread, so the stop command is sent without
        // waiting for it.
        return audioStopCore(device);
    }

    @Override
    public CommonResponse audioStop(Device device) {
        deviceService.validateDevicePublish(device);
        // This overload always clears the device's audio-play-in-task cache before stopping; it
        // never touches the filter list or the room stream.
        taskService.deleteAudioPlayInTaskCache(device.getDeviceCode());
        return audioStopCore(device);
    }

    @Override
    public CommonResponse audioStop(BaseOperateVO baseOperateVO) {
        // The cache is cleared before the device is validated, so it is cleared even when
        // validation then throws.
        taskService.deleteAudioPlayInTaskCache(baseOperateVO.getDeviceCode());
        Device device = deviceService.validateDevicePublish(baseOperateVO.getDeviceCode());
        return audioStopCore(device);
    }


    @Override
    public CommonResponse deviceReboot(@Validated BaseOperateVO baseOperateVO) {
        Device device = deviceService.validateDevicePublish(baseOperateVO.getDeviceCode());
        // Reboot and restore share the pattern of a code overload and a Device overload over one
        // core method.
        return rebootCore(device);
    }

    @Override
    public CommonResponse deviceReboot(@Validated Device device){
        deviceService.validateDevicePublish(device);
        return rebootCore(device);
    }

    @Override
    public CommonResponse deviceRestore(@Validated BaseOperateVO baseOperateVO) {
        Device device = deviceService.validateDevicePublish(baseOperateVO.getDeviceCode());
        return restoreCore(device);
    }

    @Override
    public CommonResponse deviceRestore(@Validated Device device) {
        deviceService.validateDevicePublish(device);
        return restoreCore(device);
    }

    @Override
    public CommonResponse otaUpgrade(@Validated OtaUpgradeVO otaUpgradeVO) {
        Device device = deviceService.validateDevicePublish(otaUpgradeVO.getDeviceCode());
        UpgradeFile upgradeFile = mediaLibraryService.selectUpgradeFile(otaUpgradeVO.getUpgradeFileId());
        // A missing upgrade file and a file with an empty download URL are rejected with the same
        // message.
        if(upgradeFile == null || StringUtils.isEmpty(upgradeFile.getDownloadUrl())){
            throw new ValidateException("升级文件查询不存在或者下载地址不可用");
        }
        OtaUpgradeBean otaUpgradeBean = new OtaUpgradeBean().setUpgradeUrl(upgradeFile.getDownloadUrl());
        PublishBean publishBean = new PublishBean<OtaUpgradeBean>();
        publishBean.setDeviceCode(device.getDeviceCode());
        publishBean.setCmd(EnumMqttCmd.OTAUPGRADE.getCmd());
        publishBean.setData(otaUpgradeBean);
        MqttPublishRecord publishRecord;
        EnumHardwareModel enumHardwareModel = EnumHardwareModel.find(device.getHardwareModelId());
        // HZ, HZLAN and SONINC get the OTA bean through publishV1 with the model; ZDKH receives
        // the prepared PublishBean.
        switch (Objects.requireNonNull(enumHardwareModel)){
            case HZLAN:
            case SONINC:
            case HZ:
                publishRecord = publishV1.OtaUpgradePublish(enumHardwareModel,device, otaUpgradeBean);
                break;
            case ZDKH:
                publishRecord = publish.Publish(publishBean);
                break;
            default:
                throw new ValidateException("不支持的设备版本");

        }
        // The PublishBean is cached for every model, including V1 models whose device received the
        // bean through publishV1.
        PublishBeanInCache(publishRecord.getId(), publishBean);
        return Callback2Response(publishRecord);
    }

    @Override
    public CommonResponse axSignalSetPublish(AxSignalSetVO axSignalSetVO) {
        Device device = deviceService.validateDevicePublish(axSignalSetVO.getDeviceCode());
        // Replaces each configured light's MediaDto with the device's upload data, so the storage
        // names read below come from what the device actually holds.
        getAxSignalMediaInfo(axSignalSetVO);
        AxSignalSetBean axSignalSetBean = new AxSignalSetBean();
        BeanUtils.copyProperties(axSignalSetVO, axSignalSetBean);
        // An absent audio, or one without a storage name, is sent as an empty string. The same
        // rule applies to the red and green-blink audios on the next lines.
        axSignalSetBean.setGreenAudioName((axSignalSetVO.getGreenAudio()) == null ||(StringUtils.isEmpty(axSignalSetVO.getGreenAudio().getStorageName())) ? "" : axSignalSetVO.getGreenAudio().getStorageName());
        axSignalSetBean.setRedAudioName((axSignalSetVO.getRedAudio()) == null ||(StringUtils.isEmpty(axSignalSetVO.getRedAudio().getStorageName())) ? "" : axSignalSetVO.getRedAudio().getStorageName());
        axSignalSetBean.setGreenBlinkAudioName((axSignalSetVO.getGreenBlinkAudio()) == null ||(StringUtils.isEmpty(axSignalSetVO.getGreenBlinkAudio().getStorageName())) ? "" : axSignalSetVO.getGreenBlinkAudio().getStorageName());
        // Signal playback always uses the SIGNAL status and priority; values in the request are
        // overwritten.
        axSignalSetBean.setPlayStatus(EnumPlayStatus.SIGNAL.getStatus()).setPriority(EnumPlayStatus.SIGNAL.getPriority());
        PublishBean publishBean = new PublishBean<AxSignalSetBean>();
        publishBean.setDeviceCode(device.getDeviceCode());
        // The bean is validated before the hardware model is looked up, so invalid input fails
        // even for unsupported models.
        ValidateUtil.ValidateAxSignalSet(axSignalSetBean);
        publishBean.setCmd(EnumMqttCmd.AXSIGNALSET.getCmd());
        publishBean.setData(axSignalSetBean);
        MqttPublishRecord publishRecord;
        EnumHardwareModel enumHardwareModel = EnumHardwareModel.find(device.getHardwareModelId());
        switch (Objects.requireNonNull(enumHardwareModel)){
            case HZLAN:
            case SONINC:
            case HZ:
                publishRecord = publishV1.AxSignalSetPublish(enumHardwareModel, device, axSignalSetBean);
                break;
            case ZDKH:
                publishRecord = publish.Publish(publishBean);
                break;
            default:
                throw new ValidateException("不支持的设备版本");
        }

        PublishBeanInCache(publishRecord.getId(), publishBean);
        CommonResponse commonResponse = Callback2Response(publishRecord);
        // The schema is stored by signalService only when the device replies with code 1, so a
        // rejected setting leaves the stored configuration unchanged.
        if(commonResponse.getCode().equals(1)){
            signalService.axSignalSchemaSetHandler(device, axSignalSetVO);
        }

        return commonResponse;
    }

    @Override
    public CommonResponse hkSignalSetPublish(HkSignalSetVO hkSignalSetVO){
        Device device = deviceService.validateDevicePublish(hkSignalSetVO.getDeviceCode());
        // Every entry must have an uploaded red-light audio; the helper fills in its storage data
        // and SIGNAL priority or throws.
        List<HkSignalSetInfoBean> hkSignalSetInfoBeanList = getHkSignalSetInfoBeanList(device, hkSignalSetVO.getConfigList());
        HkSignalSetBean hkSignalSetBean = new HkSignalSetBean();
        hkSignalSetBean.setConfigList(hkSignalSetInfoBeanList).setDeviceCode(device.getDeviceCode());

        PublishBean publishBean = new PublishBean<HkSignalSetBean>();
        publishBean.setDeviceCode(device.getDeviceCode());
        ValidateUtil.ValidateHkSignalSet(hkSignalSetBean);
        publishBean.setCmd(EnumMqttCmd.HKSIGNALSET.getCmd());
        publishBean.setData(hkSignalSetBean);
        MqttPublishRecord publishRecord;
        EnumHardwareModel enumHardwareModel = EnumHardwareModel.find(device.getHardwareModelId());
        // HZ and HZLAN use publishV1 and ZDKH publishes the bean; SONINC is not listed and is
        // rejected by the default.
        switch (Objects.requireNonNull(enumHardwareModel)){
            case HZLAN:
            case HZ:
                publishRecord = publishV1.HkSignalSetPublish(device, hkSignalSetBean);
                break;
            case ZDKH:
                publishRecord = publish.Publish(publishBean);
                break;
            default:
                throw new ValidateException("不支持的设备版本");
        }

        PublishBeanInCache(publishRecord.getId(), publishBean);
        CommonResponse commonResponse = Callback2Response(publishRecord);
        // As with the other signal setters, the configuration is persisted only on a reply code of
        // 1.
        if(commonResponse.getCode().equals(1)){
            signalService.hkSignalSchemaSetHandler(device, hkSignalSetBean);
        }
        return commonResponse;
    }

    @Override
    public CommonResponse ioSignalSetPublish(@Validated IoSignalSetVO ioSignalSetVO) {
        Device device = deviceService.validateDevicePublish(ioSignalSetVO.getDeviceCode());
        IoSignalSetBean ioSignalSetBean = new IoSignalSetBean();
        // Port, model type and monitor status are always copied, and the play status and priority
        // are forced to SIGNAL.
        ioSignalSetBean.setModelType(ioSignalSetVO.getModelType()).setMonitorStatus(ioSignalSetVO.getMonitorStatus()).setPortId(ioSignalSetVO.getPortId());
        ioSignalSetBean.setPlayStatus(EnumPlayStatus.SIGNAL.getStatus()).setPriority(EnumPlayStatus.SIGNAL.getPriority());
        // For the INTELLIGATE model the device is given the alarm URL and the fixed trigger
        // interval, and no audio, info board or relay settings are attached.
        if(ioSignalSetVO.getModelType().equals(EnumIOSignalModel.INTELLIGATE.getCode())){
            ioSignalSetBean.setRequestUrl(privateConfiguration.getAlarmPublicUrl()).setIntervalTime(Constants.IO_TRIGGER_INTERVAL_TIME);
        }else{
            // An audio is attached only when a media id is given. The upload record for this
            // device supplies the storage name, and the stop mode is copied with it.
            if(ioSignalSetVO.getAudioInfo() != null && ioSignalSetVO.getAudioInfo().getMediaId() != null){
                AudioUploadRecord audioUploadRecord = mediaLibraryService.checkAudioUploadIsExist(ioSignalSetVO.getDeviceCode(), ioSignalSetVO.getAudioInfo().getMediaId());
                ioSignalSetBean.setAudioName(audioUploadRecord.getStorageName()).setStopMode(ioSignalSetVO.getStopMode());
            }
            // An info board operation type unknown to EnumOperateType skips the board settings. A
            // known type requires the device to have an info board.
            EnumOperateType enumOperateType = EnumOperateType.find(ioSignalSetVO.getIbOperateType());
            if(enumOperateType != null){
                InfoBoard infoBoard = infoBoardService.validateIsExistInfoBoard(device.getDeviceCode());
                switch (enumOperateType){
                    case ROWTWO:
                        // ROWTWO needs both start and stop content. Their operate types are
                        // overwritten with ROWTWO before each is validated against the board; if
                        // either is missing, no board settings are sent.
                        if(ioSignalSetVO.getInfoBoardVO() != null && ioSignalSetVO.getInfoBoardVO().getStart() != null && ioSignalSetVO.getInfoBoardVO().getStop() != null){
                            ioSignalSetVO.getInfoBoardVO().getStart().setOperateType(enumOperateType.getId());
                            ioSignalSetVO.getInfoBoardVO().getStop().setOperateType(enumOperateType.getId());
                            IoSignalInfoBoardBean ioSignalInfoBoardBean = new IoSignalInfoBoardBean().setStart(
                                            ValidateUtil.ValidateInfoBoardSetInfo(infoBoard, ioSignalSetVO.getInfoBoardVO().getStart()))
                                .setStop(ValidateUtil.ValidateInfoBoardSetInfo(infoBoard, ioSignalSetVO.getInfoBoardVO().getStop()));
                            ioSignalSetBean.setInfoBoard(ioSignalInfoBoardBean);
                        }
                        break;
                    case OPENSCREEN:
                    case CLOSESCREEN:
                        // Either screen type builds the same pair: start opens the screen and stop
                        // closes it, whichever of the two was chosen.
                        IoSignalInfoBoardBean ioSignalInfoBoardBean = new IoSignalInfoBoardBean().setStart(ValidateUtil.ValidateInfoBoardSetInfo(infoBoard, new InfoBoardOperateVO().setOperateType(EnumOperateType.OPENSCREEN.getId())))
                            .setStop(ValidateUtil.ValidateInfoBoardSetInfo(infoBoard, new InfoBoardOperateVO().setOperateType(EnumOperateType.CLOSESCREEN.getId())));
                        ioSignalSetBean.setInfoBoard(ioSignalInfoBoardBean);
                    default:
                        break;
                }
            }
            // The relay flag is copied only on the non-INTELLIGATE branch.
            ioSignalSetBean.setRelayEnable(ioSignalSetVO.getRelayEnable());
        }
        PublishBean publishBean = new PublishBean<IoSignalSetBean>();
        publishBean.setDeviceCode(device.getDeviceCode());
        // Validation runs on the assembled bean, after the model-specific fields are chosen.
        ValidateUtil.ValidateIOSignalSet(ioSignalSetBean);
        publishBean.setCmd(EnumMqttCmd.IOSIGNALSET.getCmd());
        publishBean.setData(ioSignalSetBean);
        MqttPublishRecord publishRecord;
        EnumHardwareModel enumHardwareModel = EnumHardwareModel.find(device.getHardwareModelId());
        switch (Objects.requireNonNull(enumHardwareModel)){
            case HZLAN:
            case SONINC:
            case HZ:
                publishRecord = publishV1.IOSignalSetPublish(enumHardwareModel, device, ioSignalSetBean);
                break;
            case ZDKH:
                publishRecord = publish.Publish(publishBean);
                break;
            default:
                throw new ValidateException("不支持的设备版本");
        }
        PublishBeanInCache(publishRecord.getId(), publishBean);
        CommonResponse commonResponse = Callback2Response(publishRecord);
        // Successful replies hand the original request to signalService so the stored IO signal
        // schema matches what was sent.
        if(commonResponse.getCode().equals(1)){
            signalService.ioSignalSchemaSetHandler(device, ioSignalSetVO);
        }

        return commonResponse;
    }

    @Override
    public CommonResponse flashFormatPublish(@Validated BaseOperateVO baseOperateVO) {
        Device device = deviceService.validateDevicePublish(baseOperateVO.getDeviceCode());
        MqttPublishRecord publishRecord;
        PublishBean publishBean = new PublishBean<String>();
        // Flash format carries no data; V1 models receive only the V1 command code.
        publishBean.setDeviceCode(device.getDeviceCode()).setCmd(EnumMqttCmd.FLASHFOEMAT.getCmd());
        EnumHardwareModel enumHardwareModel = EnumHardwareModel.find(device.getHardwareModelId());
        switch (Objects.requireNonNull(enumHardwareModel)){
            case HZLAN:
            case SONINC:
            case HZ:
                publishRecord = publishV1.PublishWithoutParam(enumHardwareModel, device, EnumMqttCmdV1.FLASHFOEMAT);
                break;
            case ZDKH:
                publishRecord = publish.Publish(publishBean);
                break;
            default:
                throw new ValidateException("不支持的设备版本");
        }
        PublishBeanInCache(publishRecord.getId(), publishBean);
        return Callback2Response(publishRecord);
    }

    @Override
    public CommonResponse signalSwitchPublish(@Validated SignalSwitchVO signalSwitchVO) {
        Device device = deviceService.validateDevicePublish(signalSwitchVO.getDeviceCode());
        // Version gate compares (segment by segment) against the version tied to SWICHSIGNAL.
        if(StringUtils.compareVersion(device.getCodeVersion(), EnumMqttCmdV1.SWICHSIGNAL.getVersion()) < 0){
            throw new ValidateException("设备版本不支持该功能");
        }
        return signalSwitchCore(device, signalSwitchVO);
    }

    @Override
    public CommonResponse signalSwitchPublish(Device device, SignalSwitchVO signalSwitchVO) {
        // This overload skips both device validation and the version gate and goes straight to the
        // core.
        return signalSwitchCore(device, signalSwitchVO);
    }

    @Override
    public CommonResponse serviceSetPublish(ServiceSetVO serviceSetVO) {
        Device device = deviceService.validateDevicePublish(serviceSetVO.getDeviceCode());
        PlatformConnection platformConnection = platformConService.checkPlatformConnectionIsExist(serviceSetVO.getServiceId());
        ServiceSetBean serviceSetBean = new ServiceSetBean();
        // Host fields come from the stored platform connection by name, while username, password
        // and port come from the request and override anything copied.
        BeanUtils.copyProperties(platformConnection, serviceSetBean);
        serviceSetBean
            .setUsername(serviceSetVO.getUsername())
            .setPassword(serviceSetVO.getPassword())
            .setPort(serviceSetVO.getPort());
        PublishBean publishBean = new PublishBean<ServiceSetBean>();
        publishBean.setDeviceCode(device.getDeviceCode());
        // The assembled connection is validated before the model is resolved.
        ValidateUtil.ValidateServiceInfo(serviceSetBean);
        publishBean.setCmd(EnumMqttCmd.SERVICESET.getCmd());
        publishBean.setData(serviceSetBean);
        MqttPublishRecord publishRecord;
        EnumHardwareModel enumHardwareModel = EnumHardwareModel.find(device.getHardwareModelId());
        switch (Objects.requireNonNull(enumHardwareModel)){
            case HZLAN:
            case SONINC:
            case HZ:
                publishRecord = publishV1.ServiceSetPublish(enumHardwareModel, device, serviceSetBean);
                break;
            case ZDKH:
                publishRecord = publish.Publish(publishBean);
                break;
            default:
                throw new ValidateException("不支持的设备版本");
        }
        PublishBeanInCache(publishRecord.getId(), publishBean);
        CommonResponse commonResponse = Callback2Response(publishRecord);
        // The device's platform connection is updated only after the device accepts the setting
        // with code 1.
        if(commonResponse.getCode().equals(1)){
            platformConService.updateDevicePlatformConnection(device.getDeviceCode(), platformConnection, serviceSetBean);
        }
        return commonResponse;
    }

    @Override
    public CommonResponse volumeAdaptationSchemaSetPublish(@Validated VolumeAdaptationSchemaSetVO volumeAdaptationSchemaSetVO) {
        Device device = deviceService.validateDevicePublish(volumeAdaptationSchemaSetVO.getDeviceCode());
        VolumeAdaptationSchemaSetBean volumeAdaptationSchemaSetBean = new VolumeAdaptationSchemaSetBean();
        // The schema request is copied by name into the bean that is validated and sent.
        BeanUtils.copyProperties(volumeAdaptationSchemaSetVO, volumeAdaptationSchemaSetBean);
        PublishBean publishBean = new PublishBean<VolumeAdaptationSchemaSetBean>();
        publishBean.setDeviceCode(device.getDeviceCode());
        ValidateUtil.ValidateVolumeAdaSchema(volumeAdaptationSchemaSetBean);
        MqttPublishRecord publishRecord;
        EnumHardwareModel enumHardwareModel = EnumHardwareModel.find(device.getHardwareModelId());
        switch (Objects.requireNonNull(enumHardwareModel)){
            case HZLAN:
            case SONINC:
            case HZ:
                publishRecord = publishV1.VolumeAdaptationSchemaPublish(enumHardwareModel, device, volumeAdaptationSchemaSetBean);
                break;
            case ZDKH:
                // Only the ZDKH branch sets the command and data on the PublishBean, so for V1
                // models the cached bean holds just the device code.
                publishBean.setCmd(EnumMqttCmd.VOLUMEADAPTATIONSCHEMASET.getCmd());
                publishBean.setData(volumeAdaptationSchemaSetBean);
                publishRecord = publish.Publish(publishBean);
                break;
            default:
                throw new ValidateException("不支持的设备版本");
        }
        PublishBeanInCache(publishRecord.getId(), publishBean);
        CommonResponse commonResponse = Callback2Response(publishRecord);
        // The device's stored volume adaptation schema changes only on a reply code of 1.
        if(commonResponse.getCode().equals(1)){
            deviceService.updateDeviceVolumeAdaptSchema(device, volumeAdaptationSchemaSetVO);
        }
        return commonResponse;
    }

    @Override
    public CommonResponse iotVersionSetPublish(@Validated IotVersionSetVO iotVersionSetVO) {
        // The request is validated before the device is looked up.
        ValidateUtil.ValidateIotVersionSetInfo(iotVersionSetVO);
        Device device = deviceService.validateDevicePublish(iotVersionSetVO.getDeviceCode());
        // The version list is sent as one underscore-joined string; for example, ["A","B"] becomes
        // "A_B".
        IotVersionSetBean iotVersionSetBean = new IotVersionSetBean().setIotVersion(StringUtils.join(iotVersionSetVO.getIotVersionList(), "_")).setBaud(iotVersionSetVO.getBaud());
        PublishBean publishBean = new PublishBean<IotVersionSetBean>();
        publishBean.setDeviceCode(device.getDeviceCode());
        publishBean.setCmd(EnumMqttCmd.IOTVERSIONSET.getCmd());
        publishBean.setData(iotVersionSetBean);
        MqttPublishRecord publishRecord;
        EnumHardwareModel enumHardwareModel = EnumHardwareModel.find(device.getHardwareModelId());
        switch (Objects.requireNonNull(enumHardwareModel)){
            case HZ:
                // HZ firmware below 3.0.0 gets the IoT version list rewritten to old
                // names, then falls through to the HZLAN/SONINC publish.
                if(StringUtils.compareVersion(device.getCodeVersion(), "3.0.0") < 0){
                    // The same bean object is the PublishBean's data, so the rewritten names are
                    // also what gets cached.
                    iotVersionSetBean.setIotVersion(this.transferToIotVersion4G(iotVersionSetBean.getIotVersion()));
                }
            case HZLAN:
            case SONINC:
                publishRecord = publishV1.IOTVersionSetPublish(enumHardwareModel, device, iotVersionSetBean);
                break;
            case ZDKH:
                publishRecord = publish.Publish(publishBean);
                break;
            default:
                throw new ValidateException("不支持的设备版本");
        }
        PublishBeanInCache(publishRecord.getId(), publishBean);
        return Callback2Response(publishRecord);
    }

    @Override
    public CommonResponse rebootTaskPublish(RebootTaskSetVO rebootTaskSetVO) {
        Device device = deviceService.validateDevicePublish(rebootTaskSetVO.getDeviceCode());
        // The request object itself is the payload; no separate bean is built.
        PublishBean publishBean = new PublishBean<RebootTaskSetVO>();
        publishBean.setDeviceCode(device.getDeviceCode());
        publishBean.setCmd(EnumMqttCmd.REBOOTTASKSET.getCmd());
        publishBean.setData(rebootTaskSetVO);
        MqttPublishRecord publishRecord;
        EnumHardwareModel enumHardwareModel = EnumHardwareModel.find(device.getHardwareModelId());
        // Only HZLAN and HZ support reboot tasks, and each case caches and waits inside the
        // switch.
        switch (Objects.requireNonNull(enumHardwareModel)){
            case HZLAN:
            case HZ:
                publishRecord = publishV1.RebootTaskPublish(device, rebootTaskSetVO);
                PublishBeanInCache(publishRecord.getId(), publishBean);
                return Callback2Response(publishRecord);
            default:
                throw new ValidateException("不支持的设备版本");
        }
    }

    @Override
    public CommonResponse getRebootTaskPublish(BaseOperateVO baseOperateVO) {
        Device device = deviceService.validateDevicePublish(baseOperateVO.getDeviceCode());
        PublishBean publishBean = new PublishBean<String>();
        publishBean.setDeviceCode(device.getDeviceCode());
        publishBean.setCmd(EnumMqttCmd.GETREBOOTTASK.getCmd());
        MqttPublishRecord publishRecord;
        EnumHardwareModel enumHardwareModel = EnumHardwareModel.find(device.getHardwareModelId());
        // Reading the reboot task is likewise limited to HZLAN and HZ, and the request carries no
        // data.
        switch (Objects.requireNonNull(enumHardwareModel)){
            case HZLAN:
            case HZ:
                publishRecord = publishV1.GetRebootTaskPublish(device);
                PublishBeanInCache(publishRecord.getId(), publishBean);
                return Callback2Response(publishRecord);
            default:
                throw new ValidateException("不支持的设备版本");
        }
    }

    @Override
    public List<BatchPublishCollectVO> batchOperatePublish(BatchPublishCollectVO collectVO) {
        // Every batch needs a resolved device and at least one entry; an empty or null list is
        // rejected.
        if(collectVO.getDevice() == null){
            throw new ValidateException("存在设备信息不存在的情况，无法批量操作");
        }
        if(collectVO.getPublishVOList() == null || collectVO.getPublishVOList().size() == 0){
            throw new ValidateException("无下发结构体");
        }
        EnumHardwareModel enumHardwareModel = EnumHardwareModel.find(collectVO.getDevice().getHardwareModelId());
        switch(Objects.requireNonNull(enumHardwareModel)){
            case HZLAN:
            case SONINC:
            case HZ:
                // For HZ-family devices each entry is submitted through asyncInvokeService, and
                // the Futures are kept in entry order.
                List<Future<BatchPublishCollectVO>> futureList = new ArrayList<>();
                for (PublishBeanEntity publishVO : collectVO.getPublishVOList()) {
                    futureList.add(asyncInvokeService.exec(collectVO.getDevice(), publishVO));
                }

                // Results are gathered through getFutureResultList and logged as JSON before they
                // are returned.
                List<BatchPublishCollectVO> resultList = asyncInvokeService.getFutureResultList(futureList);
                logger.info("多线程获取返回结果: " + JSONObject.toJSONString(resultList));
                return resultList;
            default:
                // Models outside the HZ family return null rather than an empty list or an error.
                return null;
        }
    }

    /**
     * HZ设备下发后短暂等待
     * @param device
     */
    @Override
    public void validateHZDependHandler(Device device) {
        // Only HZ devices are paused, for 100 milliseconds. checkUploadIsDependCallBack calls this
        // after a synchronous upload, so a following command reaches the device after that pause.
        if(device.getHardwareModelId().equals(EnumHardwareModel.HZ.getCode())){
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) { }
        }

    }

    private CommonResponse Callback2Response(MqttPublishRecord publishRecord){
        // The wait is the default publish expiry in seconds times 1000; for example, an expiry of
        // 10 would wait up to 10000 ms. The cache entry written by PublishBeanInCache uses the
        // same expiry.
        CommonResponse commonResponse = ConvertUtils.GetCommonResponse(receiverServer.getHandlerResultFromCacheByPublishId(publishRecord.getId(), CacheConstants.PUBLISH_DEFAULT_EXPIRE.intValue() * 1000L));
        // The device's "audio file does not exist" reply becomes an AudioUnUploadException, so
        // callers can tell a missing file apart from other failures.
        if(commonResponse.getMsg().equals("audio file does not exist")){
            throw new AudioUnUploadException("文件未不存在");
        }
        return commonResponse;
    }

    private CommonResponse Callback2ResponseWithDeviceCode(String deviceCode){
        // Used when the reply is keyed by device code rather than publish id, with the base-info
        // expiry as the wait.
        return ConvertUtils.GetCommonResponse(receiverServer.getHandlerResultFromCacheByDeviceCode(deviceCode, CacheConstants.DEVICE_BASE_INFO_DEFAULT_EXPIRE.intValue() * 1000L));
    }

    private CommonResponse Callback2Response(MqttPublishRecord publishRecord, Integer dependTime){
        // dependTime is in seconds. It is cast to long before multiplying, so the millisecond
        // value is computed in long arithmetic; for example, 20 gives 20000 ms.
        CommonResponse commonResponse = ConvertUtils.GetCommonResponse(receiverServer.getHandlerResultFromCacheByPublishId(publishRecord.getId(), (long)dependTime * 1000));
        // Besides the missing-file reply, "no such cmd" and "no response" are turned into
        // ValidateExceptions, which makes this overload suited to info boards and uploads.
        if(commonResponse.getMsg().equals("audio file does not exist")){
            throw new AudioUnUploadException("文件未不存在");
        }else if(commonResponse.getMsg().equals("no such cmd")){
            throw new ValidateException("不支持的操作");
        }else if(commonResponse.getMsg().equals("no response")){
            throw new ValidateException("情报板无响应");
        }
        return commonResponse;
    }

    private  <T> void  PublishBeanInCache(Long publishId, T value){
        // A publish record without an id is rejected here, before anything is cached.
        if(publishId == null){
            throw new ValidateException("下发记录ID缺失");
        }
        // The entry lives for the default publish expiry in seconds and is consumed by
        // getPublishFromCache or getPublishObjectFromCache.
        redisCache.setCacheObject("PUBLISH:".concat(publishId.toString()), value, CacheConstants.PUBLISH_DEFAULT_EXPIRE, TimeUnit.SECONDS);
    }

    private  <T> void PublishBeanInCache(Long publishId, T value, Integer expireTime){
        // The caller chooses the expiry in seconds; uploads and mic recordings use this overload
        // to outlive the default.
        redisCache.setCacheObject("PUBLISH:".concat(publishId.toString()), value, expireTime, TimeUnit.SECONDS);
    }

    /**
     * 继电器操作核心业务
     * @param device
     * @param relayListVO
     * @return
     */
    private CommonResponse relayOperateCore(Device device, RelayListVO relayListVO){
        RelayListBean relayListBean = new RelayListBean();
        BeanUtils.copyProperties(relayListVO, relayListBean);
        PublishBean publishBean = new PublishBean();
        publishBean.setDeviceCode(device.getDeviceCode());
        // The validator returns the relay list to send, and it replaces the copied list on the
        // bean.
        List<RelayInfo> relayInfoList = ValidateUtil.ValidateRelayList(relayListBean);
        relayListBean.setRelayList(relayInfoList);
        publishBean.setCmd(EnumMqttCmd.RELAYSET.getCmd());
        publishBean.setData(relayListBean);
        MqttPublishRecord publishRecord;
        EnumHardwareModel enumHardwareModel = EnumHardwareModel.find(device.getHardwareModelId());

        switch (Objects.requireNonNull(enumHardwareModel)){
            case HZLAN:
            case SONINC:
            case HZ:
                // The V1 path receives the RelayListBean, while ZDKH receives the PublishBean that
                // wraps it.
                publishRecord = publishV1.RelayOperatePublish(enumHardwareModel, device, relayListBean);
                break;
            case ZDKH:
                publishRecord = publish.Publish(publishBean);
                break;
            default:
                throw new ValidateException("不支持的设备版本");
        }
        PublishBeanInCache(publishRecord.getId(), publishBean);
        return Callback2Response(publishRecord);
    }

    /**
     * 音频播放核心方法
     * @param device
     * @param audioPlayVO
     * @return
     */
    private CommonResponse audioPlayCore(Device device, AudioPlayVO audioPlayVO) {
        // The media must exist in the library. Its id, format and download URL overwrite the
        // request's values.
        MediaInfo mediaInfo = mediaLibraryService.validateMediaIsExist(audioPlayVO.getMediaId());
        //设置音频文件名
        audioPlayVO.setAudioName(mediaInfo.getMediaId().toString().concat(".".concat(mediaInfo.getFormat()))).setDownloadUrl(mediaInfo.getDownloadUrl()).setMediaId(mediaInfo.getMediaId());
        deviceService.validateDevicePublish(device);
        AudioPlayBean audioPlayBean = new AudioPlayBean();
        BeanUtils.copyProperties(audioPlayVO, audioPlayBean);
        // A play status or priority missing from the request falls back to the AUDIOPLAY values.
        audioPlayBean
                .setPlayType(EnumPlayType.AUDIO.getCode())
                .setPlayStatus(audioPlayVO.getPlayStatus() != null ? audioPlayVO.getPlayStatus() : EnumPlayStatus.AUDIOPLAY.getStatus())
                .setPriority(audioPlayVO.getPriority() != null ? audioPlayVO.getPriority() :  EnumPlayStatus.AUDIOPLAY.getPriority());
        PublishBean publishBean = new PublishBean<AudioPlayBean>();
        publishBean.setDeviceCode(device.getDeviceCode());
        publishBean.setCmd(EnumMqttCmd.AUDIOPLAY.getCmd());
        ValidateUtil.ValidateAudioPlay(audioPlayBean);
        publishBean.setData(audioPlayBean);
        MqttPublishRecord publishRecord;
        //校验音频文件是否已经上传
        EnumHardwareModel enumHardwareModel = EnumHardwareModel.find(device.getHardwareModelId());
        // The upload record is looked up for every model, but only HZ, HZLAN and SONINC act on it.
        AudioUploadRecord audioUploadRecord = mediaLibraryService.selectAudioUploadRecord(device.getDeviceCode(), audioPlayVO.getMediaId());
        switch (Objects.requireNonNull(enumHardwareModel)){
            case HZLAN:
            case HZ:
               // For HZ/HZLAN with no upload record for this device and media, firmware below
               // "1.2.06" is rejected. Newer firmware uploads first. A large
               // file makes checkUploadIsDependCallBack throw a toast, so the play below is not
               // sent on that path.
               if(audioUploadRecord == null){
                  if (StringUtils.compareVersion(device.getCodeVersion(), "1.2.06") < 0){
                     throw new ValidateException("音频文件不存在");
                  }else{
                    checkUploadIsDependCallBack(mediaInfo, device, publishBean);
                  }
               }else{
                  // With an upload record present, the name the device stored the file under
                  // replaces the default name.
                  audioPlayBean.setAudioName(audioUploadRecord.getStorageName());
               }
                publishRecord = publishV1.AudioPlayPublish(enumHardwareModel, device, audioPlayBean);
                break;
            case SONINC:
                if(audioUploadRecord == null){
                    // SONINC devices upload a missing file first. That call throws on a failed
                    // upload, so the play is sent only after a successful one.
                    audioUploadCore(device, mediaInfo);
                }
                publishRecord = publishV1.AudioPlayPublish(enumHardwareModel, device, audioPlayBean);
                break;
            case ZDKH:
                // ZDKH plays with the default name and download URL and no upload check.
                publishRecord = publish.Publish(publishBean);
                break;
            default:
                throw new ValidateException("不支持的设备版本");
        }
        PublishBeanInCache(publishRecord.getId(),publishBean);
        return Callback2Response(publishRecord);
    }

    /**
     * 情报板操作核心方法
     * @param device
     * @param infoBoardOperateVO
     * @return
     */
    private CommonResponse infoBoardOperateCore(Device device, InfoBoard infoBoard, InfoBoardOperateVO infoBoardOperateVO){
        // The validator shapes the operation for this specific board and returns the bean that is
        // sent.
        InfoBoardOperateBean infoBoardOperateBean = ValidateUtil.ValidateInfoBoardSetInfo(infoBoard, infoBoardOperateVO);
        PublishBean publishBean = new PublishBean();
        publishBean.setDeviceCode(device.getDeviceCode());
        publishBean.setCmd(EnumMqttCmd.INFOBOARDSET.getCmd());
        publishBean.setData(infoBoardOperateBean);
        MqttPublishRecord publishRecord;
        EnumHardwareModel enumHardwareModel = EnumHardwareModel.find(device.getHardwareModelId());
        switch (Objects.requireNonNull(enumHardwareModel)){
            case HZLAN:
            case SONINC:
            case HZ:
                publishRecord = publishV1.InfoBoardPublish(enumHardwareModel,device,infoBoardOperateBean);
                break;
            case ZDKH:
                publishRecord = publish.Publish(publishBean);
                break;
            default:
                throw new ValidateException("不支持的设备版本");
        }
        // Unlike the other commands, the cache holds the info board bean itself rather than the
        // PublishBean.
        PublishBeanInCache(publishRecord.getId(), infoBoardOperateBean);
        //使用情报板专用的等待时间
        CommonResponse commonResponse = Callback2Response(publishRecord, CacheConstants.PUBLISH_LED_DEFAULT_EXPIRE);

        // Success needs code 1 and a message without "失败". Only then is the board's shown content
        // updated, so a reported failure leaves the stored display as it was.
        if(commonResponse.getCode().equals(1) && !commonResponse.getMsg().contains("失败")){
            infoBoardService.updateInfoBoardShow(infoBoardOperateBean);
        }
        return commonResponse;
    }

    /**
     * 语音合成播放核心方法
     * @param device
     * @param speechSynthesisPlayVO
     * @return
     */
    private CommonResponse speechSynthesisPlayCore(Device device, SpeechSynthesisPlayVO speechSynthesisPlayVO){
        SpeechSynthesisPlayBean speechSynthesisPlayBean = new SpeechSynthesisPlayBean();
        BeanUtils.copyProperties(speechSynthesisPlayVO, speechSynthesisPlayBean);
        // Text-to-speech always uses the TTS play type and TTSPLAY status and priority; request
        // values are overwritten.
        speechSynthesisPlayBean.setPlayType(EnumPlayType.TTS.getCode()).setPlayStatus(EnumPlayStatus.TTSPLAY.getStatus()).setPriority(EnumPlayStatus.TTSPLAY.getPriority());
        PublishBean publishBean = new PublishBean<SpeechSynthesisPlayBean>();
        publishBean.setDeviceCode(device.getDeviceCode()).setCmd(EnumMqttCmd.TTSPLAY.getCmd());
        // The same audio-play validator is used for TTS beans.
        ValidateUtil.ValidateAudioPlay(speechSynthesisPlayBean);
        publishBean.setData(speechSynthesisPlayBean);
        MqttPublishRecord publishRecord;
        EnumHardwareModel enumHardwareModel = EnumHardwareModel.find(device.getHardwareModelId());
        switch (Objects.requireNonNull(enumHardwareModel)){
            case HZLAN:
            case HZ:
               // HZ and HZLAN content is prefixed with "[v10]" and then falls through to the
               // SONINC publish. For example, "hello" becomes "[v10]hello". The prefix is also in
               // the cached bean, since it is the same object.
               speechSynthesisPlayBean.setContent("[v10]".concat(speechSynthesisPlayBean.getContent()));
            case SONINC:
                publishRecord = publishV1.TtsPlayPublish(enumHardwareModel, device, speechSynthesisPlayBean);
                break;
            case ZDKH:
                publishRecord = publish.Publish(publishBean);
                break;
            default:
                throw new ValidateException("不支持的设备版本");
        }
        PublishBeanInCache(publishRecord.getId(), publishBean);
        return Callback2Response(publishRecord);
    }

    /**
     * 音量设置核心方法
     * @param device
     * @param volumeSetVO
     * @return
     */
    private CommonResponse volumeSetCore(Device device, VolumeSetVO volumeSetVO){
        // This validation runs in addition to the one done by the public overloads.
        deviceService.validateDevicePublish(device);
        VolumeSetBean volumeSetBean = new VolumeSetBean().setVolume(volumeSetVO.getVolume());
        PublishBean publishBean = new PublishBean<VolumeSetBean>();
        publishBean.setDeviceCode(device.getDeviceCode());
        publishBean.setCmd(EnumMqttCmd.VOLUMESET.getCmd());
        // Only the volume is sent, and its range is checked by the validator.
        ValidateUtil.ValidateVolumeSet(volumeSetBean);
        publishBean.setData(volumeSetBean);
        MqttPublishRecord publishRecord;
        EnumHardwareModel enumHardwareModel = EnumHardwareModel.find(device.getHardwareModelId());
        switch (Objects.requireNonNull(enumHardwareModel)){
            case HZLAN:
            case SONINC:
            case HZ:
                publishRecord = publishV1.VolumeSetPublish(enumHardwareModel,device,volumeSetBean);
                break;
            case ZDKH:
                publishRecord = publish.Publish(publishBean);
                break;
            default:
                throw new ValidateException("不支持的设备版本");
        }
        PublishBeanInCache(publishRecord.getId(), publishBean);
        return Callback2Response(publishRecord);
    }

    /**
     * 音频上传核心方法
     * @param device
     * @param audioUploadRecord
     * @return
     */
    private CommonResponse audioUploadCore(Device device, AudioUploadRecord audioUploadRecord){
        AudioUploadBean audioUploadBean = new AudioUploadBean();
        BeanUtils.copyProperties(audioUploadRecord, audioUploadBean);
        PublishBean publishBean = new PublishBean<AudioUploadBean>();
        publishBean.setDeviceCode(device.getDeviceCode());
        publishBean.setCmd(EnumMqttCmd.AUDIOUPLOAD.getCmd());
        ValidateUtil.ValidateAudioUpload(audioUploadBean);
        publishBean.setData(audioUploadBean);
        MqttPublishRecord publishRecord;
        EnumHardwareModel enumHardwareModel = EnumHardwareModel.find(device.getHardwareModelId());
        // Uploads wait longer than ordinary commands. HZ and HZLAN use the upload expiry, while
        // SONINC and ZDKH use the SONIC upload expiry.
        Integer expireTime = CacheConstants.PUBLISH_UPLOAD_DEFAULT_EXPIRE;
        switch (Objects.requireNonNull(enumHardwareModel)){
            case HZLAN:
            case HZ:
                publishRecord = publishV1.AudioUploadPublish(enumHardwareModel,device,audioUploadBean);
                break;
            case SONINC:
                expireTime = CacheConstants.PUBLISH_SONIC_UPLOAD_DEFAULT_EXPIRE;
                publishRecord = publishV1.AudioUploadPublish(enumHardwareModel,device,audioUploadBean);
                break;
            case ZDKH:
                expireTime = CacheConstants.PUBLISH_SONIC_UPLOAD_DEFAULT_EXPIRE;
                publishRecord = publish.Publish(publishBean);
                break;
            default:
                throw new ValidateException("不支持的设备版本");
        }

        // The device got the AudioUploadBean; the cache keeps the upload record, which the V1
        // fileUpload reply handler reads back and stores.
        publishBean.setData(audioUploadRecord);
        // The cache holds the upload record, swapped in after sending. The same PublishBean is
        // also stored under "DEVICE_UPLOAD_PROCESS:<deviceCode>" with the same expiry, so a newer
        // upload to that device replaces it.
        PublishBeanInCache(publishRecord.getId(), publishBean, expireTime);
        redisCache.setCacheObject("DEVICE_UPLOAD_PROCESS:".concat(device.getDeviceCode()), publishBean, expireTime, TimeUnit.SECONDS);
        // The reply wait equals the chosen expiry, so the cached record is still present for as
        // long as the reply is awaited.
        return Callback2Response(publishRecord, expireTime);
    }

    /**
     * 停止核心方法
     * @param device
     * @return
     */
    private CommonResponse audioStopCore(Device device){
        // Stopping carries no data, and V1 models get the V1 AUDIOSTOP code.
        logger.info("进入停止播放核心处理方法");
        PublishBean publishBean = new PublishBean<String>();
        publishBean.setDeviceCode(device.getDeviceCode());
        publishBean.setCmd(EnumMqttCmd.AUDIOSTOP.getCmd());
        MqttPublishRecord publishRecord;
        EnumHardwareModel enumHardwareModel = EnumHardwareModel.find(device.getHardwareModelId());
        switch (Objects.requireNonNull(enumHardwareModel)){
            case HZLAN:
            case SONINC:
            case HZ:
                publishRecord = publishV1.PublishWithoutParam(enumHardwareModel, device, EnumMqttCmdV1.AUDIOSTOP);
                break;
            case ZDKH:
                publishRecord = publish.Publish(publishBean);
                break;
            default:
                throw new ValidateException("不支持的设备版本");
        }
        PublishBeanInCache(publishRecord.getId(), publishBean);
        return Callback2Response(publishRecord);
    }

    /**
     * 音频删除核心方法
     * @param device
     * @param audioDeleteVO
     * @return
     */
    private CommonResponse audioDeleteCore(Device device, AudioDeleteVO audioDeleteVO){
        AudioUploadRecord query = new AudioUploadRecord();
        // The record is looked up by both id and device code, so an id belonging to another device
        // is treated as not found.
        query.setDeviceCode(device.getDeviceCode()).setId(audioDeleteVO.getAudioUploadRecordId());
        AudioUploadRecord audioUploadRecord = mediaLibraryService.selectAudioUploadRecord(query);

        if(audioUploadRecord == null){
            throw new ValidateException("该文件不存在");
        }
        AudioDeleteBean audioDeleteBean = new AudioDeleteBean();
        // The delete command names the file by storage name and also carries the record and media
        // ids.
        audioDeleteBean.setAudioUploadRecordId(audioUploadRecord.getId()).setMediaId(audioUploadRecord.getMediaId()).setStorageName(audioUploadRecord.getStorageName());
        PublishBean publishBean = new PublishBean<AudioDeleteBean>();
        publishBean.setDeviceCode(device.getDeviceCode());
        ValidateUtil.ValidateAudioDelete(audioDeleteBean);
        publishBean.setCmd(EnumMqttCmd.AUDIODELETE.getCmd());
        publishBean.setData(audioDeleteBean);
        MqttPublishRecord publishRecord;
        EnumHardwareModel enumHardwareModel = EnumHardwareModel.find(device.getHardwareModelId());
        switch (Objects.requireNonNull(enumHardwareModel)){
            case HZLAN:
            case SONINC:
            case HZ:
                // All models except ZDKH pass the model to publishV1 along with the delete bean.
                publishRecord = publishV1.AudioDeletePublish(enumHardwareModel,device,audioDeleteBean);
                break;
            case ZDKH:
                publishRecord = publish.Publish(publishBean);
                break;
            default:
                throw new ValidateException("不支持的设备版本");
        }
        PublishBeanInCache(publishRecord.getId(),publishBean);
        return Callback2Response(publishRecord);
    }

    /**
     * 设备重启核心方法
     * @param device
     * @return
     */
    private CommonResponse rebootCore(Device device){
        PublishBean publishBean = new PublishBean<String>();
        publishBean.setDeviceCode(device.getDeviceCode());
        publishBean.setCmd(EnumMqttCmd.REBOOT.getCmd());
        MqttPublishRecord publishRecord;
        EnumHardwareModel enumHardwareModel = EnumHardwareModel.find(device.getHardwareModelId());
        // Reboot has no payload, and all four models are supported.
        switch (Objects.requireNonNull(enumHardwareModel)){
            case HZLAN:
            case SONINC:
            case HZ:
                publishRecord = publishV1.PublishWithoutParam(enumHardwareModel, device, EnumMqttCmdV1.REBOOT);
                break;
            case ZDKH:
                publishRecord = publish.Publish(publishBean);
                break;
            default:
                throw new ValidateException("不支持的设备版本");
        }
        PublishBeanInCache(publishRecord.getId(),publishBean);
        return Callback2Response(publishRecord);
    }

    /**
     * 设备恢复核心方法
     * @param device
     * @return
     */
    private CommonResponse restoreCore(Device device){
        PublishBean publishBean = new PublishBean<String>();
        publishBean.setDeviceCode(device.getDeviceCode());
        publishBean.setCmd(EnumMqttCmd.RESTORE.getCmd());
        MqttPublishRecord publishRecord;
        EnumHardwareModel enumHardwareModel = EnumHardwareModel.find(device.getHardwareModelId());
        // Restore supports HZLAN, HZ and ZDKH; SONINC is rejected by the default.
        switch (Objects.requireNonNull(enumHardwareModel)){
            case HZLAN:
            case HZ:
                publishRecord = publishV1.PublishWithoutParam(enumHardwareModel, device, EnumMqttCmdV1.RESTORE);
                break;
            case ZDKH:
                publishRecord = publish.Publish(publishBean);
                break;
            default:
                throw new ValidateException("不支持的设备版本");
        }
        PublishBeanInCache(publishRecord.getId(),publishBean);
        return Callback2Response(publishRecord);
    }

    /**
     * 获取音频列表核心方法
     * @param device
     * @return
     */
    private CommonResponse<List<AudioInfoBean>> getAudioListCore(Device device) {
        // The device is validated here because the Device overload of getAudioList skips it.
        deviceService.validateDevicePublish(device);
        PublishBean publishBean = new PublishBean<String>().setDeviceCode(device.getDeviceCode()).setCmd(EnumMqttCmd.GETAUDIOLIST.getCmd());
        MqttPublishRecord publishRecord;
        EnumHardwareModel enumHardwareModel = EnumHardwareModel.find(device.getHardwareModelId());
        // HZ and SONINC use publishV1 and ZDKH publishes; HZLAN is not listed and is rejected.
        switch (Objects.requireNonNull(enumHardwareModel)){
            case SONINC:
            case HZ:
                publishRecord = publishV1.GetAudioListPublish(enumHardwareModel, device);
                break;
            case ZDKH:
                publishRecord = publish.Publish(publishBean);
                break;
            default:
                throw new ValidateException("不支持的设备版本");
        }
        PublishBeanInCache(publishRecord.getId(),publishBean);
        // The list reply is read by device code, not by publish id, through receiverServer's audio
        // list cache.
        CallBackResponse<List<AudioInfoBean>> callBackResponse = receiverServer.getAudioListFromCache(device.getDeviceCode());
        CommonResponse<List<AudioInfoBean>> commonResponse = new CommonResponse<>();
        BeanUtils.copyProperties(callBackResponse, commonResponse);
        if(callBackResponse.getData() != null){
            // The page total is the number of returned files; for example, five entries give a
            // total of 5. A reply with null data gets no page.
            commonResponse.setPage(new PageDomain().setTotal((long)callBackResponse.getData().size()));
        }
        return commonResponse;
    }

    /**
     * 获取设备基础信息核心方法
     * @param device
     * @return
     */
    private CommonResponse getDeviceBaseInfoCore(Device device){
        EnumHardwareModel enumHardwareModel = EnumHardwareModel.find(device.getHardwareModelId());
        PublishBean publishBean = new PublishBean<String>();
        publishBean.setDeviceCode(device.getDeviceCode());
        publishBean.setCmd(EnumMqttCmd.GETDEVICEBASEINFO.getCmd());
        // Only HZ-family devices answer base info requests, and ZDKH is rejected.
        switch (Objects.requireNonNull(enumHardwareModel)){
            case HZLAN:
            case SONINC:
            case HZ:
                publishV1.GetDeviceBaseInfo(enumHardwareModel, device);
                // The reply is keyed by device code and waited for with the base-info expiry.
                return Callback2ResponseWithDeviceCode(device.getDeviceCode());
            default:
                throw new ValidateException("不支持的设备版本");

        }
    }

    /**
     * 信号开关核心方法
     * @param device
     * @param signalSwitchVO
     * @return
     */
    private CommonResponse signalSwitchCore(Device device, SignalSwitchVO signalSwitchVO){
        SignalSwitchBean signalSwitchBean = new SignalSwitchBean();
        // The switch request is copied by name and validated before the model is resolved.
        BeanUtils.copyProperties(signalSwitchVO, signalSwitchBean);
        PublishBean publishBean = new PublishBean<SignalSwitchBean>();
        publishBean.setDeviceCode(device.getDeviceCode());
        ValidateUtil.ValidateSignalSwitch(signalSwitchBean);
        publishBean.setCmd(EnumMqttCmd.SIGNALSWITCH.getCmd());
        publishBean.setData(signalSwitchBean);
        MqttPublishRecord publishRecord = null;
        EnumHardwareModel enumHardwareModel = EnumHardwareModel.find(device.getHardwareModelId());
        switch (Objects.requireNonNull(enumHardwareModel)){
            case HZLAN:
            case SONINC:
            case HZ:
                publishRecord = publishV1.SignalSwitch(enumHardwareModel, device, signalSwitchBean);
                break;
            case ZDKH:
                publishRecord = publish.Publish(publishBean);
                break;
            default:
                throw new ValidateException("不支持的设备版本");
        }
        PublishBeanInCache(publishRecord.getId(), publishBean);
        CommonResponse commonResponse = Callback2Response(publishRecord);
        // The stored signal enable flag follows the request's monitor status only after a code 1
        // reply.
        if(commonResponse.getCode().equals(1)){
            signalService.updateSignalEnable(device.getDeviceCode(), signalSwitchVO.getMonitorStatus());
        }
        return commonResponse;
    }

    /**
     * 根据媒体信息上传音频，上传失败抛出异常
     * @param device
     * @param mediaInfo
     * @return
     */
    private CommonResponse audioUploadCore(Device device, MediaInfo mediaInfo){
        AudioUploadRecord audioUploadRecord = new AudioUploadRecord();
        audioUploadRecord
            .setDeviceCode(device.getDeviceCode()).setMediaId(mediaInfo.getMediaId())
            .setOriginName(mediaInfo.getOriginName())
            .setAudioName(mediaInfo.getAudioName())
            .setFormat(mediaInfo.getFormat())
            .setAudioPath(mediaInfo.getAudioPath())
            .setAudioSize(mediaInfo.getAudioSize())
            .setDownloadUrl(fileUploadConfig.getDownloadAbsoluteUrl(mediaInfo.getDownloadUrl()))
            .setCreateAt(System.currentTimeMillis() / 1000);
        audioUploadRecord.setStorageName(audioUploadRecord.exchangeStorageName());
        // Delegates to the record-based upload, which sends the command, caches and waits with the
        // upload expiry.
        CommonResponse uploadRes = audioUploadCore(device, audioUploadRecord);
        // Any code other than 1 throws AudioUnUploadException with the device's message, so
        // callers that continue past this line only do so after a successful upload.
        if(!uploadRes.getCode().equals(1)){
            throw new AudioUnUploadException(uploadRes.getMsg());
        }
        return uploadRes;
    }

    private String transferToIotVersion4G(String iotVersion){
        // Splits on "_", drops names unknown to EnumIotVersion and maps the rest to their old
        // names; for example, "A_X_B" with X unknown becomes old(A)_old(B).
        List<String> iotVersionList = ConvertUtils.String2StringArray(iotVersion, "_").stream().filter(item -> EnumIotVersion.find(item) != null)
            .map(item-> Objects.requireNonNull(EnumIotVersion.find(item)).getOldVersion()).collect(Collectors.toList());

        return StringUtils.join(iotVersionList, "_");
    }

    private AxSignalSetVO getAxSignalMediaInfo(AxSignalSetVO axSignalSetVO){
        //红灯预警音频文件校验
        if(axSignalSetVO.getRedAudio() != null && axSignalSetVO.getRedAudio().getMediaId() != null){
            try{
                axSignalSetVO.setRedAudio(mediaLibraryService.checkUploadAndGetMediaDto(axSignalSetVO.getDeviceCode(), axSignalSetVO.getRedAudio().getMediaId()));
            }catch (ValidateException validateException){
                // The lookup's ValidateException is replaced with a message naming the red light;
                // the green and green-blink checks below do the same.
                throw new ValidateException("红灯音频未上传");
            }
        }
        //绿灯预警音频文件校验
        if(axSignalSetVO.getGreenAudio() != null && axSignalSetVO.getGreenAudio().getMediaId() != null){
            try{
                axSignalSetVO.setGreenAudio(mediaLibraryService.checkUploadAndGetMediaDto(axSignalSetVO.getDeviceCode(), axSignalSetVO.getGreenAudio().getMediaId()));
            }catch (ValidateException validateException){
                throw new ValidateException("绿灯音频未上传");
            }
        }
        //绿闪预警音频文件校验
        if(axSignalSetVO.getGreenBlinkAudio() != null && axSignalSetVO.getGreenBlinkAudio().getMediaId() != null){
            try{
                axSignalSetVO.setGreenBlinkAudio(mediaLibraryService.checkUploadAndGetMediaDto(axSignalSetVO.getDeviceCode(), axSignalSetVO.getGreenBlinkAudio().getMediaId()));
            }catch (ValidateException validateException){
                throw new ValidateException("绿闪音频未上传");
            }
        }
        return axSignalSetVO;
    }

    private List<HkSignalSetInfoBean> getHkSignalSetInfoBeanList(Device device, List<HkSignalSetInfoBean> hkSignalSetInfoBeanList){
        // Entries are updated in place and the same list is returned.
        for(HkSignalSetInfoBean hkSignalSetInfoBean : hkSignalSetInfoBeanList){
            if(hkSignalSetInfoBean.getRedAudio() != null && hkSignalSetInfoBean.getRedAudio().getMediaId() != null){
                try{
                    AudioUploadRecord audioUploadRecord = mediaLibraryService.checkAudioUploadIsExist(device.getDeviceCode(), hkSignalSetInfoBean.getRedAudio().getMediaId());
                    MediaDto redAudio = hkSignalSetInfoBean.getRedAudio();
                    // Audio name, origin name, storage name and upload record id all come from
                    // this device's upload record.
                    redAudio.setAudioName(audioUploadRecord.getAudioName()).setOriginName(audioUploadRecord.getOriginName()).setStorageName(audioUploadRecord.getStorageName()).setAudioUploadRecordId(audioUploadRecord.getId());
                    hkSignalSetInfoBean.setRedAudio(redAudio);
                    hkSignalSetInfoBean.setPriority(EnumPlayStatus.SIGNAL.getPriority()).setPlayStatus(EnumPlayStatus.SIGNAL.getStatus());
                }catch (ValidateException validateException){
                    // A ValidateException from the upload lookup becomes a generic "check the file
                    // was uploaded" message.
                    throw new ValidateException("请检查文件是否已上传");
                }
            }else{
                // An entry without a red audio media id stops the whole list, so every entry needs
                // one.
                throw new ValidateException("请检查红灯预警音频是否配置");
            }
        }
        return hkSignalSetInfoBeanList;
    }

    /**
     * 检查上传结果是否依赖回调上报
     * 文件超过校验大小时异步上传
     * @param device
     * @param publishBean
     * @return
     */
    private CommonResponse checkUploadIsDependCallBack(MediaInfo mediaInfo, Device device, PublishBean publishBean){
        // An empty size always takes the synchronous branch. Otherwise the size is parsed as a
        // long and compared with UPLOAD_VALIDATE_SIZE, and only a larger file uploads in the
        // background.
        if(StringUtils.isNotEmpty(mediaInfo.getAudioSize()) && Long.parseLong(mediaInfo.getAudioSize()) > Constants.UPLOAD_VALIDATE_SIZE){
            //线程执行上传，根据上传结果决定是否下发播放
            new Thread(()->{
                // The upload runs on its own thread and throws there if it fails. In that case the
                // thread ends without sending a play.
                CommonResponse uploadRes = audioUploadCore(device, mediaInfo);
                EnumHardwareModel enumHardwareModel = EnumHardwareModel.find(device.getHardwareModelId());
                if(enumHardwareModel != null && publishBean != null){
                    AudioPlayBean audioPlayBean = (AudioPlayBean) publishBean.getData();
                    if(uploadRes.getCode().equals(1)){
                        // The play is sent only when the caller passed a PublishBean; its
                        // AudioPlayBean goes through publishV1, and the bean is cached under the
                        // new record id.
                        MqttPublishRecord mqttPublishRecord = publishV1.AudioPlayPublish(enumHardwareModel, device, audioPlayBean);
                        PublishBeanInCache(mqttPublishRecord.getId(), publishBean);
                    }
                }
            }).start();
            // The caller always gets a ToastException on the background path. Its message states
            // whether playback will follow, depending on whether a PublishBean was given.
            if(publishBean != null){
                throw new ToastException("文件过大，已自动开始上传，上传完成后自动播放，预计时间大于1分钟，请手动查询上传结果！");
            }else{
                throw new ToastException("文件过大，已自动开始上传，预计时间大于1分钟，请手动查询上传结果！");
            }
        }else{
            // Small files upload synchronously and throw on failure; HZ devices then pause briefly
            // before the response is returned.
            CommonResponse commonResponse = audioUploadCore(device, mediaInfo);
            validateHZDependHandler(device);
            return commonResponse;
        }
    }

    /**
     * 录音播放核心方法
     * @param device
     * @param recordPlayVO
     * @return
     */
    private CommonResponse recordPlayCore(Device device, RecordPlayVO recordPlayVO){
        RecordPlayBean recordPlayBean = new RecordPlayBean();
        BeanUtils.copyProperties(recordPlayVO, recordPlayBean);
        // Record playback always uses the RECORDPLAY status and priority.
        recordPlayBean.setPlayStatus(EnumPlayStatus.RECORDPLAY.getStatus()).setPriority(EnumPlayStatus.RECORDPLAY.getPriority());
        PublishBean publishBean = new PublishBean();
        publishBean.setDeviceCode(device.getDeviceCode());
        publishBean.setCmd(EnumMqttCmd.RECORDPLAY.getCmd());
        publishBean.setData(recordPlayBean);
        MqttPublishRecord publishRecord;
        EnumHardwareModel enumHardwareModel = EnumHardwareModel.find(device.getHardwareModelId());
        // All four models are supported; V1 models pass the model to RecordPlayPublish.
        switch (Objects.requireNonNull(enumHardwareModel)){
            case HZLAN:
            case SONINC:
            case HZ:
                publishRecord = publishV1.RecordPlayPublish(enumHardwareModel, device, recordPlayBean);
                break;
            case ZDKH:
                publishRecord = publish.Publish(publishBean);
                break;
            default:
                throw new ValidateException("不支持的设备版本");
        }
        PublishBeanInCache(publishRecord.getId(), publishBean);
        return Callback2Response(publishRecord);
    }


    /**
     * 开启麦克风录制
     * @param device
     * @param micRecordVO
     * @return
     */
    private CommonResponse startMicRecordCore(Device device, MicRecordVO micRecordVO){
        deviceService.validateDevicePublish(device);
        // The device is told to upload its recording to the configured mic record URL, for the
        // requested duration.
        MicRecordBean micRecordBean = new MicRecordBean().setDuration(micRecordVO.getDuration()).setUploadUrl(privateConfiguration.getMicRecordUrl());
        PublishBean publishBean = new PublishBean<MicRecordBean>();
        publishBean.setDeviceCode(device.getDeviceCode());
        ValidateUtil.ValidateMicRecord(micRecordBean);
        publishBean.setCmd(EnumMqttCmd.MICRECORD.getCmd());
        publishBean.setData(micRecordBean);
        MqttPublishRecord publishRecord;
        EnumHardwareModel enumHardwareModel = EnumHardwareModel.find(device.getHardwareModelId());
        switch (Objects.requireNonNull(enumHardwareModel)){
            case HZLAN:
            case SONINC:
            case HZ:
                publishRecord = publishV1.StartMicRecord(enumHardwareModel,device,micRecordBean);
                break;
            case ZDKH:
                publishRecord = publish.Publish(publishBean);
                break;
            default:
                throw new ValidateException("不支持的设备版本");
        }
        // Both the cache expiry and the reply wait are the duration plus 5 seconds; for example, a
        // 30-second recording is cached for 35 s and awaited for up to 35000 ms.
        PublishBeanInCache(publishRecord.getId(), publishBean, micRecordVO.getDuration() + 5);
        return Callback2Response(publishRecord, micRecordVO.getDuration() + 5);
    }


    private CommonResponse startStreamPlayCore(Device device, StreamPlayVO streamPlayVO){
        StreamPlayBean streamPlayBean = new StreamPlayBean();
        // The room id is sent as an empty string, and the device code goes on the stream bean
        // rather than on the PublishBean.
        streamPlayBean.setStreamPath(streamPlayVO.getPlayUrl()).setRoomId("").setDeviceCode(device.getDeviceCode())
                .setPlayStatus(EnumPlayStatus.REALTIMEPLAY.getStatus()).setPriority(EnumPlayStatus.REALTIMEPLAY.getPriority());
        PublishBean publishBean = new PublishBean<StreamPlayBean>();
        publishBean.setCmd(EnumMqttCmd.AUDIOSTRAMSTART.getCmd());
        publishBean.setData(streamPlayBean);
        MqttPublishRecord publishRecord;
        EnumHardwareModel enumHardwareModel = EnumHardwareModel.find(device.getHardwareModelId());
        // A model id unknown to EnumHardwareModel is rejected with the same message as unsupported
        // models, instead of failing in requireNonNull.
        if(enumHardwareModel == null){
            throw new ValidateException("不支持的设备版本");
        }
        switch (enumHardwareModel){
            case HZLAN:
            case SONINC:
            case HZ:
                publishRecord = publishV1.StartStreamPlayPublish(enumHardwareModel, device, streamPlayBean);
                break;
            // ZDKH falls into the default and is rejected, so only HZ, HZLAN and SONINC can play
            // streams.
            case ZDKH:
            default:
                throw new ValidateException("不支持的设备版本");
        }
        PublishBeanInCache(publishRecord.getId(), publishBean);
        // Stream starts wait a fixed 20 seconds for the reply, that is 20000 ms.
        return Callback2Response(publishRecord, 20);
    }


    private EnumPlayStatus getPlayStatus(Integer deptId, Integer playStatus){
        EnumPlayStatus enumPlayStatus = EnumPlayStatus.find(playStatus);
        if(deptId == null || enumPlayStatus == null){
            return EnumPlayStatus.PLAYING;
        }else{
            SysPlayPriorityVO sysPlayPriorityVO = sysPermService.selectPlayPriority(deptId);
            if(sysPlayPriorityVO == null || sysPlayPriorityVO.getPriorityList() == null || sysPlayPriorityVO.getPriorityList().size() == 0){
                return EnumPlayStatus.PLAYING;
            }
            for(PlayPriorityVO playPriorityVO : sysPlayPriorityVO.getPriorityList()){
                if(playPriorityVO.getId().equals(enumPlayStatus.getStatus())){
                    enumPlayStatus.setPriority(playPriorityVO.getPriority());
                    return enumPlayStatus;
                }
            }
            return EnumPlayStatus.PLAYING;
        }
    }



}
