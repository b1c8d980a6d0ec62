/*
 * Implements the open-API device operations: it finds the target device, checks that the calling
 * organisation may control it, turns the request into an internal operate object and hands it to
 * PublishServer, usually returning that call's CommonResponse. There are two request families. The
 * V1 methods take Cloud* objects whose fields are copied into a Device query, and the others take
 * Open* objects that carry a device id. Ownership is checked by checkHasDeptOperateAuth, which
 * accepts the caller's own department or any department in its child list, cached in Redis per
 * caller. Uploads share audioUploadCore, which names the stored file mediaId.format, the same form
 * the play methods parse back into a media id. Query methods map device, upload and mic-record
 * data into API view objects, with download URLs made absolute by FileUploadConfig.
 */
package com.galbevel.sound.openapi.iserver.impl;

import com.alibaba.fastjson.JSONObject;
import com.galbevel.sound.broadcastcommon.config.FileUploadConfig;
import com.galbevel.sound.broadcastcommon.constant.CacheConstants;
import com.galbevel.sound.broadcastcommon.core.domain.CommonResponse;
import com.galbevel.sound.broadcastcommon.dao.device.Device;
import com.galbevel.sound.broadcastcommon.dao.mediaLibrary.AudioUploadRecord;
import com.galbevel.sound.broadcastcommon.dao.mediaLibrary.MediaInfo;
import com.galbevel.sound.broadcastcommon.dao.mediaLibrary.MicRecord;
import com.galbevel.sound.broadcastcommon.dao.system.SysDept;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.OpenAudioDeleteVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.OpenAudioPlayVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.OpenAudioUploadVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.OpenBaseOperateVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.OpenDeviceMicRecordVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.OpenDeviceRecordPO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.OpenDeviceRecordVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.OpenDeviceVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.OpenInfoBoardSetVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.OpenQueryDeviceVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.OpenRelayOperateVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.OpenRemoteAudioPlayVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.OpenSpeechSynthesisPlayVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.CloudAudioDeleteVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.CloudAudioPlayVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.CloudAudioUploadVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.CloudBaseOperateVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.CloudDeviceAudioUploadPO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.CloudDeviceVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.CloudQueryDeviceVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.CloudRecordPlayVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.CloudSpeechSynthesisPlayVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.CloudVolumeSetVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.intranet.IntranetAudioUploadVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.AudioDeleteVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.AudioPlayVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.InfoBoardOperateVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.MicRecordVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.RecordPlayVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.RelayListVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.SpeechSynthesisPlayVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.VolumeSetVO;
import com.galbevel.sound.broadcastcommon.enums.device.EnumPlayStatus;
import com.galbevel.sound.broadcastcommon.enums.device.EnumPlayType;
import com.galbevel.sound.broadcastcommon.enums.device.EnumRunStatus;
import com.galbevel.sound.broadcastcommon.enums.device.EnumTimeType;
import com.galbevel.sound.broadcastcommon.enums.infoBoard.EnumOperateType;
import com.galbevel.sound.broadcastcommon.enums.relay.EnumRelayPort;
import com.galbevel.sound.broadcastcommon.enums.upload.EnumSourceType;
import com.galbevel.sound.broadcastcommon.exception.ServiceException;
import com.galbevel.sound.broadcastcommon.exception.validate.ValidateException;
import com.galbevel.sound.broadcastcommon.redis.RedisCache;
import com.galbevel.sound.broadcastcommon.utils.DateUtils;
import com.galbevel.sound.broadcastcommon.utils.StringUtils;
import com.galbevel.sound.broadcastcommon.utils.file.FileUtils;
import com.galbevel.sound.broadcastsystem.service.device.IDeviceService;
import com.galbevel.sound.broadcastsystem.service.library.IMediaLibraryService;
import com.galbevel.sound.broadcastsystem.service.system.ISysDeptService;
import com.galbevel.sound.messageplatform.service.PublishServer;
import com.galbevel.sound.openapi.domain.media.UploadVO;
import com.galbevel.sound.openapi.iserver.IOpenDeviceServer;
import com.galbevel.sound.openapi.iserver.IOpenMediaServer;
import com.galbevel.sound.openapi.iserver.IUploadServer;
import com.github.pagehelper.PageInfo;

import java.io.IOException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring singleton whose only fields are injected services, so no per-request state is kept on the
 * instance.
 */
@Service
public class IOpenDeviceServiceImpl implements IOpenDeviceServer {


    /**
     * Only the error path of remoteAudioUploadHandler writes to this logger.
     */
    private static final Logger logger = LoggerFactory.getLogger(IOpenDeviceServer.class);


    /**
     * Device lookups by id, by code and by query object, plus the device list queries.
     */
    @Autowired
    IDeviceService deviceService;

    /**
     * Source of media entries, upload records and microphone records; upload and mic records are
     * looked up by device code.
     */
    @Autowired
    IMediaLibraryService mediaLibraryService;

    /**
     * Sends every device command built here and returns the CommonResponse handed back to callers.
     */
    @Autowired
    PublishServer publishServer;

    /**
     * Stores an uploaded multipart file or downloads a remote one, giving an UploadVO that carries
     * its download URL.
     */
    @Autowired
    IUploadServer uploadServer;

    /**
     * Turns a freshly downloaded remote file into a media library entry for the caller's
     * department.
     */
    @Autowired
    IOpenMediaServer openMediaServer;

    /**
     * Turns stored relative download paths into absolute URLs for API responses.
     */
    @Autowired
    FileUploadConfig fileUploadConfig;

    /**
     * Supplies the caller's child departments when Redis has no cached list.
     */
    @Autowired
    ISysDeptService sysDeptService;

    /**
     * Holds each caller department's child-department id list for the ownership check.
     */
    @Autowired
    RedisCache redisCache;


    /**
     * Plays a media library file on a device found through the V1 query object; the audio name
     * must start with the numeric media id, as in the storage names built by audioUploadCore.
     */
    @Override
    public CommonResponse audioPlayV1(CloudAudioPlayVO cloudAudioPlayVO, SysDept sysDept) {
        Device device = selectDeviceAndCheckSysDept(cloudAudioPlayVO, sysDept);
        AudioPlayVO audioPlayVO = new AudioPlayVO();
        // For example "42.mp3" splits into ["42", "mp3"] and gives media id 42. A non-numeric
        // prefix such as "song.mp3", or an empty split result, fails inside the try and becomes a
        // ValidateException.
        String[] audioNameParts = StringUtils.split(cloudAudioPlayVO.getAudioName(), ".");
        try {
            audioPlayVO.setMediaId(Long.parseLong(audioNameParts[0]));
        } catch (Exception e) {
            throw new ValidateException("音频文件名称格式校验失败");
        }

        // Duration is in seconds, and the API time type code is translated to the internal code
        // through findByCodeV1, unlike audioUploadAndPlayV1, which uses find with a COUNT
        // fallback.
        audioPlayVO.setPlayStatus(EnumPlayStatus.AUDIOPLAY.getStatus())
                .setPlayType(EnumPlayType.AUDIO.getCode())
                .setTimeType(EnumTimeType.findByCodeV1(cloudAudioPlayVO.getTimeType()).getCode())
                .setDuration(cloudAudioPlayVO.getDuration())
                .setTimeUnit(TimeUnit.SECONDS)
                .setDeviceCode(device.getDeviceCode());

        return publishServer.audioPlay(device, audioPlayVO);
    }

    /**
     * Same flow as audioPlayV1, but the device comes from an explicit device id and the duration
     * from playDuration.
     */
    @Override
    public CommonResponse audioPlay(OpenAudioPlayVO openAudioPlayVO, SysDept sysDept) {
        Device device = selectDeviceAndCheckSysDept(openAudioPlayVO.getDeviceId(), sysDept);
        AudioPlayVO audioPlayVO = new AudioPlayVO();
        String[] audioNameParts = StringUtils.split(openAudioPlayVO.getAudioName(), ".");
        try {
            audioPlayVO.setMediaId(Long.parseLong(audioNameParts[0]));
        } catch (Exception e) {
            throw new ValidateException("音频文件名称格式校验失败");
        }

        audioPlayVO.setPlayStatus(EnumPlayStatus.AUDIOPLAY.getStatus())
                .setPlayType(EnumPlayType.AUDIO.getCode())
                .setTimeType(EnumTimeType.findByCodeV1(openAudioPlayVO.getTimeType()).getCode())
                .setDuration(openAudioPlayVO.getPlayDuration())
                .setTimeUnit(TimeUnit.SECONDS)
                .setDeviceCode(device.getDeviceCode());

        return publishServer.audioPlay(device, audioPlayVO);
    }

    /**
     * Plays audio straight from a caller-supplied URL, bypassing the media library, by sending a
     * record-play command.
     */
    @Override
    public CommonResponse remoteAudioPlay(OpenRemoteAudioPlayVO openRemoteAudioPlayVO, SysDept sysDept) {
        Device device = selectDeviceAndCheckSysDept(openRemoteAudioPlayVO.getDeviceId(), sysDept);

        RecordPlayVO recordPlayVO = new RecordPlayVO();
        recordPlayVO.setDeviceCode(device.getDeviceCode());
        recordPlayVO.setDownloadUrl(openRemoteAudioPlayVO.getAudioUrl())
                .setDuration(openRemoteAudioPlayVO.getPlayDuration())
                .setTimeType(EnumTimeType.findByCodeV1(openRemoteAudioPlayVO.getTimeType()).getCode());

        // Uses the recordPlay overload that takes only the VO, so the device is identified solely
        // by the device code set above.
        return publishServer.recordPlay(recordPlayVO);
    }

    /**
     * Builds a TTS command: the text content is sent with the TTS play status and type, and the
     * duration is in seconds.
     */
    @Override
    public CommonResponse speechSynthesisPlayV1(CloudSpeechSynthesisPlayVO cloudSpeechSynthesisPlayVO, SysDept sysDept) {
        Device device = selectDeviceAndCheckSysDept(cloudSpeechSynthesisPlayVO, sysDept);

        SpeechSynthesisPlayVO speechSynthesisPlayVO = new SpeechSynthesisPlayVO();
        speechSynthesisPlayVO.setContent(cloudSpeechSynthesisPlayVO.getContent())
                .setPlayStatus(EnumPlayStatus.TTSPLAY.getStatus())
                .setPlayType(EnumPlayType.TTS.getCode())
                .setTimeType(EnumTimeType.findByCodeV1(cloudSpeechSynthesisPlayVO.getTimeType()).getCode())
                .setDuration(cloudSpeechSynthesisPlayVO.getDuration())
                .setTimeUnit(TimeUnit.SECONDS)
                .setDeviceCode(device.getDeviceCode());

        return publishServer.speechSynthesisPlay(device, speechSynthesisPlayVO);
    }

    /**
     * Same TTS command as speechSynthesisPlayV1, with the device resolved by id and the duration
     * read from playDuration.
     */
    @Override
    public CommonResponse speechSynthesisPlay(OpenSpeechSynthesisPlayVO openSpeechSynthesisPlayVO, SysDept sysDept) {
        Device device = selectDeviceAndCheckSysDept(openSpeechSynthesisPlayVO.getDeviceId(), sysDept);

        SpeechSynthesisPlayVO speechSynthesisPlayVO = new SpeechSynthesisPlayVO();
        speechSynthesisPlayVO.setContent(openSpeechSynthesisPlayVO.getContent())
                .setPlayStatus(EnumPlayStatus.TTSPLAY.getStatus())
                .setPlayType(EnumPlayType.TTS.getCode())
                .setTimeType(EnumTimeType.findByCodeV1(openSpeechSynthesisPlayVO.getTimeType()).getCode())
                .setDuration(openSpeechSynthesisPlayVO.getPlayDuration())
                .setTimeUnit(TimeUnit.SECONDS)
                .setDeviceCode(device.getDeviceCode());

        return publishServer.speechSynthesisPlay(device, speechSynthesisPlayVO);
    }

    /**
     * Uploads an existing media library file to a device. The media must belong to exactly the
     * caller's department, which is stricter than the device check, since that one also accepts
     * child departments.
     */
    @Override
    public CommonResponse audioUploadV1(CloudAudioUploadVO cloudAudioUploadVO, SysDept sysDept) {
        Device device = selectDeviceAndCheckSysDept(cloudAudioUploadVO, sysDept);

        MediaInfo mediaInfo = mediaLibraryService.validateMediaIsExist(cloudAudioUploadVO.getMediaId());
        //判断音频文件是否属于当前开发者组织
        if (!mediaInfo.getDeptId().equals(sysDept.getDeptId())) {
            throw new ValidateException("媒体库文件不属于开发者组织");
        }
        return audioUploadCore(device, mediaInfo);
    }

    /**
     * Fetches a remote file into the media library, or reuses a matching entry, and then uploads
     * it to the device.
     */
    @Override
    public CommonResponse remoteAudioUpload(OpenAudioUploadVO openAudioUploadVO, SysDept sysDept) {
        Device device = selectDeviceAndCheckSysDept(openAudioUploadVO.getDeviceId(), sysDept);

        MediaInfo mediaInfo = remoteAudioUploadHandler(sysDept, openAudioUploadVO.getDownloadUrl());

        CommonResponse commonResponse = audioUploadCore(device, mediaInfo);
        // A response code of 1 is treated as success, and only then is the data replaced with an
        // upload summary for this device and media.
        if (commonResponse.getCode().equals(1)) {
            commonResponse.setData(getIntranetAudioUploadVO(device, mediaInfo));
        }
        return commonResponse;
    }

    /**
     * Deletes an uploaded file by its media id; the upload record for this device and media
     * supplies the storage name and record id sent in the command.
     */
    @Override
    public CommonResponse audioDeleteV1(CloudAudioDeleteVO cloudAudioDeleteVO, SysDept sysDept) {
        Device device = selectDeviceAndCheckSysDept(cloudAudioDeleteVO, sysDept);
        // The media id is converted through its string form, so a value that is not a whole number
        // in long range throws NumberFormatException here.
        AudioUploadRecord audioUploadRecord = mediaLibraryService.checkAudioUploadIsExist(device.getDeviceCode(), Long.parseLong(cloudAudioDeleteVO.getMediaId().toString()));
        AudioDeleteVO audioDeleteVO = new AudioDeleteVO();
        audioDeleteVO.setStorageName(audioUploadRecord.getStorageName()).setAudioUploadRecordId(audioUploadRecord.getId())
                .setDeviceCode(device.getDeviceCode());
        return publishServer.audioDelete(device, audioDeleteVO);
    }

    @Override
    public CommonResponse audioDelete(OpenAudioDeleteVO openAudioDeleteVO, SysDept sysDept) {
        Device device = selectDeviceAndCheckSysDept(openAudioDeleteVO.getDeviceId(), sysDept);
        //按存储文件名查找上传记录, 删除指令按记录ID下发
        AudioUploadRecord audioUploadRecord = mediaLibraryService.selectAudioUploadRecord(new AudioUploadRecord().setDeviceCode(device.getDeviceCode()).setStorageName(openAudioDeleteVO.getStorageName()));
        // A storage name never uploaded to this device is rejected before any command is sent.
        if (audioUploadRecord == null) {
            throw new ValidateException("该文件未上传到设备");
        }
        AudioDeleteVO audioDeleteVO = new AudioDeleteVO();
        audioDeleteVO.setStorageName(openAudioDeleteVO.getStorageName()).setAudioUploadRecordId(audioUploadRecord.getId())
                .setDeviceCode(device.getDeviceCode());
        return publishServer.audioDelete(device, audioDeleteVO);
    }

    /**
     * Volume is sent as text, so the device receives its decimal string form, and the VO is
     * published without the device object.
     */
    @Override
    public CommonResponse volumeSetV1(CloudVolumeSetVO cloudVolumeSetVO, SysDept sysDept) {
        Device device = selectDeviceAndCheckSysDept(cloudVolumeSetVO, sysDept);
        VolumeSetVO volumeSetVO = new VolumeSetVO();
        volumeSetVO.setVolume(cloudVolumeSetVO.getVolume().toString())
                .setDeviceCode(device.getDeviceCode());
        return publishServer.volumeSet(volumeSetVO);
    }

    /**
     * Stop and reboot need only the resolved device; the V1 and id-based variants differ only in
     * how the device is found.
     */
    @Override
    public CommonResponse audioStopV1(CloudBaseOperateVO cloudBaseOperateVO, SysDept sysDept) {
        Device device = selectDeviceAndCheckSysDept(cloudBaseOperateVO, sysDept);
        return publishServer.audioStop(device);
    }

    @Override
    public CommonResponse audioStop(OpenBaseOperateVO openBaseOperateVO, SysDept sysDept) {
        Device device = selectDeviceAndCheckSysDept(openBaseOperateVO.getDeviceId(), sysDept);
        return publishServer.audioStop(device);
    }

    @Override
    public CommonResponse deviceRebootV1(CloudBaseOperateVO cloudBaseOperateVO, SysDept sysDept) {
        Device device = selectDeviceAndCheckSysDept(cloudBaseOperateVO, sysDept);
        return publishServer.deviceReboot(device);
    }

    @Override
    public CommonResponse deviceReboot(OpenBaseOperateVO openBaseOperateVO, SysDept sysDept) {
        Device device = selectDeviceAndCheckSysDept(openBaseOperateVO.getDeviceId(), sysDept);
        return publishServer.deviceReboot(device);
    }

    /**
     * Plays a recording from either the given download URL or an attached file, and the file takes
     * priority when present.
     */
    @Override
    public CommonResponse audioUploadAndPlayV1(CloudRecordPlayVO cloudRecordPlayVO, SysDept sysDept) {
        Device device = selectDeviceAndCheckSysDept(cloudRecordPlayVO, sysDept);
        // When find returns null, the play falls back to COUNT instead of failing.
        EnumTimeType enumTimeType = EnumTimeType.find(cloudRecordPlayVO.getTimeType());
        if (enumTimeType == null) {
            enumTimeType = EnumTimeType.COUNT;
        }
        RecordPlayVO recordPlayVO = new RecordPlayVO();
        recordPlayVO.setDuration(cloudRecordPlayVO.getDuration()).setTimeType(enumTimeType.getCode()).setDownloadUrl(cloudRecordPlayVO.getDownloadUrl()).setDeviceCode(device.getDeviceCode());

        // An attached file is stored as a mic-record source, and its download URL replaces any URL
        // given in the request.
        if (cloudRecordPlayVO.getMultipartFile() != null) {
            UploadVO uploadVO = uploadServer.fileStore(EnumSourceType.MICRECORD.getCode(), cloudRecordPlayVO.getMultipartFile());
            recordPlayVO.setDownloadUrl(uploadVO.getDownloadUrl());
        }

        return publishServer.recordPlay(device, recordPlayVO);
    }

    /**
     * Sets relay ports: EnumRelayPort.getRelayList expands the requested relay status into the
     * per-port list the command carries.
     */
    @Override
    public CommonResponse relayOperate(OpenRelayOperateVO relayOperateVO, SysDept sysDept) {
        Device device = selectDeviceAndCheckSysDept(relayOperateVO.getDeviceId(), sysDept);

        RelayListVO relayListVO = new RelayListVO();
        relayListVO.setRelayList(EnumRelayPort.getRelayList(relayOperateVO.getRelayStatus())).setDeviceCode(device.getDeviceCode());

        return publishServer.relayOperate(device, relayListVO);
    }

    @Override
    public CommonResponse infoBoardSet(OpenInfoBoardSetVO openInfoBoardSetVO, SysDept sysDept) {
        Device device = selectDeviceAndCheckSysDept(openInfoBoardSetVO.getDeviceId(), sysDept);

        InfoBoardOperateVO infoBoardOperateVO = new InfoBoardOperateVO();
        // The operate type is always ROWTWO; only the effect type and content come from the
        // request.
        infoBoardOperateVO.setOperateType(EnumOperateType.ROWTWO.getId()).setEffectType(openInfoBoardSetVO.getEffectType()).setContent(openInfoBoardSetVO.getContent()).setDeviceCode(device.getDeviceCode());

        return publishServer.infoBoardOperate(device, infoBoardOperateVO);
    }

    /**
     * Starts a microphone recording on the device for the requested duration.
     */
    @Override
    public CommonResponse getDeviceMicRecord(OpenDeviceMicRecordVO openDeviceMicRecordVO, SysDept sysDept) {
        Device device = selectDeviceAndCheckSysDept(openDeviceMicRecordVO.getDeviceId(), sysDept);
        MicRecordVO micRecordVO = new MicRecordVO();
        micRecordVO.setDuration(openDeviceMicRecordVO.getRecordDuration()).setDeviceCode(device.getDeviceCode());
        CommonResponse commonResponse = publishServer.startMicRecord(device, micRecordVO);
        // With code 1, the data is read as the created MicRecord and replaced by a JSON object
        // holding only deviceId and recordId; that record id is what selectDeviceMicRecordInfo
        // looks up.
        if (commonResponse.getCode().equals(1) && commonResponse.getData() != null) {
            MicRecord micRecord = (MicRecord) commonResponse.getData();
            JSONObject obj = new JSONObject();
            obj.put("deviceId", device.getDeviceId());
            obj.put("recordId", micRecord.getRecordId());
            commonResponse.setData(obj);
        }
        return commonResponse;
    }

    /**
     * Lists the caller department's non-deleted devices, filtered by the query's fields.
     */
    @Override
    public List<Device> selectDeviceList(OpenQueryDeviceVO openQueryDeviceVO, SysDept dept) {
        Device query = new Device();
        // Same-named properties are copied first. Then imei becomes the device code, isDel is
        // fixed to 0 and the department is forced to the caller's, so the request's own fields
        // cannot widen the department filter.
        BeanUtils.copyProperties(openQueryDeviceVO, query);
        query.setDeviceCode(openQueryDeviceVO.getImei())
                .setRunStatus(openQueryDeviceVO.getRunStatus())
                .setIsDel(0)
                .setDeptId(dept.getDeptId());
        //播放状态传非0时 查询除未播放和未知之外的所有播放状态
        if (openQueryDeviceVO.getPlayStatus() != null && !openQueryDeviceVO.getPlayStatus().equals(EnumPlayStatus.UNPLAY.getStatus())) {
            // The single status is cleared and replaced by every EnumPlayStatus except UNPLAY and
            // UNKONWN, so the exact non-UNPLAY value sent makes no difference to the result.
            query.setPlayStatus(null);
            query.setPlayStatusList(Arrays.stream(EnumPlayStatus.values()).filter(enumPlayStatus -> !enumPlayStatus.equals(EnumPlayStatus.UNPLAY) && !enumPlayStatus.equals(EnumPlayStatus.UNKONWN)).map(EnumPlayStatus::getStatus).collect(Collectors.toList()));
        }
        return deviceService.selectDeviceList(query);
    }

    /**
     * The V1 listing copies the query fields as they are, with no imei or play-status mapping, and
     * likewise pins isDel to 0 and the caller's department.
     */
    @Override
    public List<Device> selectDeviceListV1(CloudQueryDeviceVO cloudQueryDeviceVO, SysDept dept) {
        Device query = new Device();
        BeanUtils.copyProperties(cloudQueryDeviceVO, query);
        query.setIsDel(0);
        query.setDeptId(dept.getDeptId());
        return deviceService.selectDeviceList(query);
    }

    /**
     * Resolves a device by id and runs the department check before any command is built.
     */
    @Override
    public Device selectDeviceAndCheckSysDept(Long deviceId, SysDept sysDept) {
        Device device = deviceService.validateDeviceIsExist(deviceId);
        //校验当前操作组织是否拥有设备的控制权
        checkHasDeptOperateAuth(sysDept.getDeptId(), device.getDeptId());
        return device;
    }

    /**
     * Code-based variant, used where only the device code is known, such as the device that owns a
     * mic record.
     */
    @Override
    public Device selectDeviceAndCheckSysDept(String deviceCode, SysDept sysDept) {
        Device device = deviceService.validateDeviceIsExist(deviceCode);
        //校验当前操作组织是否拥有设备的控制权
        checkHasDeptOperateAuth(sysDept.getDeptId(), device.getDeptId());
        return device;
    }

    /**
     * V1 lookup: the request's same-named properties become the query, so whichever identifier the
     * VO carries, for example snCode, selects the device among non-deleted ones.
     */
    @Override
    public Device selectDeviceAndCheckSysDept(CloudBaseOperateVO cloudBaseOperateVO, SysDept sysDept) {
        Device query = new Device().setIsDel(0);
        BeanUtils.copyProperties(cloudBaseOperateVO, query);
        Device device = deviceService.selectDevice(query);
        // No match raises a ValidateException instead of returning null, so callers use the result
        // directly.
        if (device == null) {
            throw new ValidateException("设备不存在");
        }

        //校验当前操作组织是否拥有设备的控制权
        checkHasDeptOperateAuth(sysDept.getDeptId(), device.getDeptId());
        return device;
    }

    /**
     * Returns the device's upload records as a page and runs no department check itself; the
     * device passed in is used as given.
     */
    @Override
    public PageInfo selectAudioUploadRecord(Device device, SysDept sysDept) {
        List<AudioUploadRecord> audioUploadRecords = mediaLibraryService.selectAudioUploadRecordList(device.getDeviceCode());
        // PageInfo is built from the raw query list so its paging fields come from that list, and
        // then the rows are swapped for the intranet upload view objects.
        PageInfo pageInfo = new PageInfo(audioUploadRecords);
        pageInfo.setList(audioUploadRecords.stream().map(audioUploadRecord -> getIntranetAudioUploadVO(device, audioUploadRecord)).collect(Collectors.toList()));
        return pageInfo;
    }

    /**
     * V1 listing of a device's uploads identified by sn code, with the department check applied
     * through the query-object lookup.
     */
    @Override
    public List<CloudDeviceAudioUploadPO> selectAudioUploadRecord(String snCode, SysDept sysDept) {
        CloudBaseOperateVO query = new CloudBaseOperateVO().setSnCode(snCode);
        Device device = selectDeviceAndCheckSysDept(query, sysDept);
        return mediaLibraryService.selectAudioUploadRecordList(device.getDeviceCode()).stream()
                .map(this::getCloudDeviceAudioUploadPO)
                .collect(Collectors.toList());
    }

    /**
     * Mic records for an already resolved device, paged like selectAudioUploadRecord and mapped by
     * getDeviceMicRecordInfo.
     */
    @Override
    public PageInfo selectDeviceMicRecordList(Device device, SysDept sysDept) {
        List<MicRecord> micRecordList = mediaLibraryService.selectMicRecordList(device.getDeviceCode());
        PageInfo pageInfo = new PageInfo(micRecordList);
        pageInfo.setList(micRecordList.stream().map(micRecord -> getDeviceMicRecordInfo(device, micRecord)).collect(Collectors.toList()));
        return pageInfo;
    }

    /**
     * Looks up one recording by id, and the department check runs against the device that owns the
     * record, found by its device code.
     */
    @Override
    public OpenDeviceRecordVO selectDeviceMicRecordInfo(OpenDeviceRecordPO openDeviceRecordPO, SysDept sysDept) {
        MicRecord micRecord = mediaLibraryService.selectMicRecord(openDeviceRecordPO.getRecordId());
        // An unknown record id is rejected before any device lookup.
        if (micRecord == null) {
            throw new ValidateException("该记录不存在");
        }
        Device device = selectDeviceAndCheckSysDept(micRecord.getDeviceCode(), sysDept);
        return getDeviceMicRecordInfo(device, micRecord);
    }

    /**
     * Copies device fields and adds readable run and play status names, using "unknown" where a
     * status code has no enum entry.
     */
    @Override
    public CloudDeviceVO getCloudOpenDeviceVO(Device device) {
        CloudDeviceVO cloudOpenDeviceVO = new CloudDeviceVO();
        BeanUtils.copyProperties(device, cloudOpenDeviceVO);
        EnumRunStatus enumRunStatus = EnumRunStatus.find(device.getRunStatus());
        cloudOpenDeviceVO.setRunStatusDes(enumRunStatus != null ? enumRunStatus.getName() : "unknown");
        EnumPlayStatus enumPlayStatus = EnumPlayStatus.find(device.getPlayStatus());
        cloudOpenDeviceVO.setPlayStatusDes(enumPlayStatus != null ? enumPlayStatus.getName() : "unknown");
        return cloudOpenDeviceVO;
    }

    /**
     * Intranet view: same-named fields are copied, and the device code is exposed as imei.
     */
    @Override
    public OpenDeviceVO getIntranetOpenDeviceVO(Device device) {
        OpenDeviceVO intranetOpenDeviceVO = new OpenDeviceVO();
        BeanUtils.copyProperties(device, intranetOpenDeviceVO);
        intranetOpenDeviceVO.setImei(device.getDeviceCode());
        return intranetOpenDeviceVO;
    }

    /**
     * Builds a recording view from the device and record; the stored download path is made
     * absolute, and duration and creation time are copied as stored.
     */
    @Override
    public OpenDeviceRecordVO getDeviceMicRecordInfo(Device device, MicRecord micRecord) {
        return new OpenDeviceRecordVO().setDeviceId(device.getDeviceId()).setImei(device.getDeviceCode()).setMicRecordId(micRecord.getRecordId()).setFileName(micRecord.getFileName()).setRecordDuration(micRecord.getDuration()).setDownloadUrl(fileUploadConfig.getDownloadAbsoluteUrl(micRecord.getDownloadUrl())).setRecordTime(micRecord.getCreateAt());

    }

    /**
     * Builds the upload record for the device from the media entry and sends the upload command.
     * The storage name is mediaId.format, so media 42 with format mp3 gives "42.mp3", which is
     * what the play methods parse and what getIntranetAudioUploadVO reports. createAt is in
     * seconds since the epoch.
     */
    private CommonResponse audioUploadCore(Device device, MediaInfo mediaInfo) {
        AudioUploadRecord audioUploadRecord = new AudioUploadRecord();
        audioUploadRecord.setDeviceCode(device.getDeviceCode()).setStorageName(mediaInfo.getMediaId().toString().concat(".").concat(mediaInfo.getFormat())).setFormat(mediaInfo.getFormat()).setAudioPath(mediaInfo.getAudioPath()).setAudioSize(mediaInfo.getAudioSize()).setDuration(mediaInfo.getDuration()).setCreateAt(System.currentTimeMillis() / 1000);
        audioUploadRecord.setDownloadUrl(mediaInfo.getDownloadUrl()).setAudioName(mediaInfo.getAudioName()).setMediaId(mediaInfo.getMediaId()).setOriginName(mediaInfo.getOriginName());
        return publishServer.audioUpload(device, audioUploadRecord);
    }

    /**
     * 处理远程文件 返回媒体库文件对象
     *
     * @param sysDept     开发者信息
     * @param downloadUrl 文件连接
     * @return MediaInfo
     */
    private MediaInfo remoteAudioUploadHandler(SysDept sysDept, String downloadUrl) {
        // The lookup name is the value from FileUtils.getMD5FromUrl plus the extension of the URL
        // path, so "abc" and "/files/x.mp3" give "abc.mp3". A path with no extension makes
        // getFilenameExtension return null, concat then throws, and the general catch reports the
        // error.
        try {
            //计算MD5 拼接音频格式 后缀查询
            String fileName = FileUtils.getMD5FromUrl(downloadUrl).concat(".")
                    .concat(org.springframework.util.StringUtils.getFilenameExtension(new URL(downloadUrl).getPath()));

            MediaInfo mediaInfo = mediaLibraryService.selectMediaByAudioNameWithOutDel(fileName);
            // A media entry with that name is reused, so the same remote file is not downloaded
            // and inserted again.
            if (mediaInfo != null) {
                return mediaInfo;
            } else {
                // Otherwise the file is downloaded as an audio source and registered as a new
                // media entry for the caller's department.
                UploadVO uploadVO = uploadServer.downloadNetFile(EnumSourceType.AUDIO.getCode(), downloadUrl);
                return openMediaServer.insertMedia(sysDept, uploadVO);
            }
        } catch (IOException | NoSuchAlgorithmException exception) {
            // IOException covers a malformed URL and read failures, and NoSuchAlgorithmException
            // covers the hash; both become a path-parse error without logging.
            throw new ServiceException("文件路径解析失败");
        } catch (Exception exception) {
            // Anything else, including failures from the download or the media insert, is logged
            // with its stack trace and replaced by a generic processing error.
            logger.error("第三方文件处理失败: " + exception.getMessage(), exception);
            throw new ServiceException("文件处理失败");
        }
    }

    /**
     * With media present, the status is 1 and the summary carries the mediaId.format storage name,
     * the current time as upload time, the absolute download URL and the size; duration text is
     * parsed, and empty text gives 0. Null media gives status 2 with only device id and imei.
     */
    private IntranetAudioUploadVO getIntranetAudioUploadVO(Device device, MediaInfo mediaInfo) {
        IntranetAudioUploadVO intranetAudioUploadVO = new IntranetAudioUploadVO().setDeviceId(device.getDeviceId()).setImei(device.getDeviceCode());
        if (mediaInfo != null) {
            intranetAudioUploadVO.setUploadStatus(1).setStorageName(mediaInfo.getMediaId() + "." + mediaInfo.getFormat()).setUploadTime(DateUtils.getStrDateTime(new Date())).setAudioInfoId(mediaInfo.getMediaId()).setDownloadUrl(fileUploadConfig.getDownloadAbsoluteUrl(mediaInfo.getDownloadUrl())).setSize(mediaInfo.getAudioSize()).setDuration(StringUtils.isNotEmpty(mediaInfo.getDuration()) ? Integer.parseInt(mediaInfo.getDuration()) : 0);
        } else {
            intranetAudioUploadVO.setUploadStatus(2);
        }
        return intranetAudioUploadVO;
    }

    /**
     * Maps an upload record for V1 listings; a null record yields an empty object.
     */
    private CloudDeviceAudioUploadPO getCloudDeviceAudioUploadPO(AudioUploadRecord audioUploadRecord) {
        CloudDeviceAudioUploadPO cloudDeviceAudioUploadPO = new CloudDeviceAudioUploadPO();
        if (audioUploadRecord != null) {
            BeanUtils.copyProperties(audioUploadRecord, cloudDeviceAudioUploadPO);
            // mediaId is parsed into an int, so an id beyond int range throws. createAt is
            // formatted as yyyy-MM-dd HH:mm:ss, with a fixed placeholder when it is absent.
            cloudDeviceAudioUploadPO.setAudioName(audioUploadRecord.getStorageName()).setMediaId(Integer.parseInt(audioUploadRecord.getMediaId().toString())).setDownloadUrl(fileUploadConfig.getDownloadAbsoluteUrl(audioUploadRecord.getDownloadUrl())).setUploadTime(audioUploadRecord.getCreateAt() != null ? DateUtils.stampToDateByFormatter(audioUploadRecord.getCreateAt(), "yyyy-MM-dd HH:mm:ss") : "未获取到");
            // Size and duration are stored as text and parsed only when non-empty; otherwise those
            // fields stay unset.
            if (StringUtils.isNotEmpty(audioUploadRecord.getAudioSize())) {
                cloudDeviceAudioUploadPO.setFileSize(Long.parseLong(audioUploadRecord.getAudioSize()));
            }
            if (StringUtils.isNotEmpty(audioUploadRecord.getDuration())) {
                cloudDeviceAudioUploadPO.setDuration(Integer.parseInt(audioUploadRecord.getDuration()));
            }
        }
        return cloudDeviceAudioUploadPO;
    }

    /**
     * Allows the operation when the device's department is the caller's own or appears in the
     * caller's child-department list, and otherwise throws ValidateException. For example, caller
     * 10 with children [11, 12] may control devices in 10, 11 or 12 but not 13.
     */
    private void checkHasDeptOperateAuth(Integer operatorDepId, Integer deviceDeptId) {
        List<Integer> deptIds = redisCache.getCacheObject("DEPT_WITH_CHILDREN_DEPT:".concat(operatorDepId.toString()));
        // On a cache miss, the children are loaded and cached for DEPT_WITH_CHILDREN_EXPIRE hours.
        // An empty list is cached too, and departments added later are not seen until the entry
        // expires.
        if (deptIds == null) {
            deptIds = sysDeptService.selectChildDeptList(operatorDepId).stream().map(SysDept::getDeptId).collect(Collectors.toList());
            //缓存操作组织的子组织ID列表
            redisCache.setCacheObject("DEPT_WITH_CHILDREN_DEPT:".concat(operatorDepId.toString()), deptIds, CacheConstants.DEPT_WITH_CHILDREN_EXPIRE, TimeUnit.HOURS);
        }

        // The list is loaded before this equality test, so even own-department calls fill the
        // cache.
        if (!deviceDeptId.equals(operatorDepId)) {
            if (!deptIds.contains(deviceDeptId)) {
                throw new ValidateException("无权限操作该设备");
            }
        }
    }

}
