/*
 * Stores and queries media-library records through one mapper per table. Most methods hand
 * straight off to a mapper. The service adds guards that return null for missing keys, defaults
 * some fields before inserts, and validation methods that throw ValidateException. Upload checks
 * chain: checkUploadAndGetMediaDto calls checkAudioUploadIsExist, which calls
 * selectAudioUploadRecord(deviceCode, mediaId). downloadWxVoice is the one method that touches the
 * file system. It fetches a clip through WxSdkService into the tmp path, converts or moves it into
 * the record store path, and only then inserts a WxMediaRecord.
 */
package com.galbevel.sound.broadcastsystem.service.library.impl;

import com.galbevel.sound.broadcastcommon.config.FileUploadConfig;
import com.galbevel.sound.broadcastcommon.dao.mediaLibrary.AudioUploadRecord;
import com.galbevel.sound.broadcastcommon.dao.mediaLibrary.MediaInfo;
import com.galbevel.sound.broadcastcommon.dao.mediaLibrary.MicRecord;
import com.galbevel.sound.broadcastcommon.dao.mediaLibrary.UpgradeFile;
import com.galbevel.sound.broadcastcommon.dao.mediaLibrary.WxMediaRecord;
import com.galbevel.sound.broadcastcommon.domain.media.MediaDto;
import com.galbevel.sound.broadcastcommon.enums.upload.EnumSourceType;
import com.galbevel.sound.broadcastcommon.exception.ServiceException;
import com.galbevel.sound.broadcastcommon.exception.validate.ValidateException;
import com.galbevel.sound.broadcastcommon.utils.StringUtils;
import com.galbevel.sound.broadcastcommon.utils.ffmpeg.FfmpegUtils;
import com.galbevel.sound.broadcastcommon.utils.file.FileUtils;
import com.galbevel.sound.broadcastcommon.utils.uuid.UUID;
import com.galbevel.sound.broadcastsystem.mapper.library.AudioUploadRecordMapper;
import com.galbevel.sound.broadcastsystem.mapper.library.MediaInfoMapper;
import com.galbevel.sound.broadcastsystem.mapper.library.MicRecordMapper;
import com.galbevel.sound.broadcastsystem.mapper.library.UpgradeFileMapper;
import com.galbevel.sound.broadcastsystem.mapper.library.WxMediaRecordMapper;
import com.galbevel.sound.broadcastsystem.service.library.IMediaLibraryService;
import com.galbevel.sound.broadcastsystem.service.system.WxSdkService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 媒体库服务实现
 */
@Service
public class IMediaLibraryServiceImpl implements IMediaLibraryService {

    /**
     * Used only by downloadWxVoice to log conversion and save failures.
     */
    private static final Logger logger = LoggerFactory.getLogger(IMediaLibraryServiceImpl.class);

    /** 未删除 */
    private static final Integer NOT_DELETED = 0;

    /** 已删除 */
    private static final Integer DELETED = 1;

    @Autowired
    MediaInfoMapper mediaInfoMapper;

    @Autowired
    AudioUploadRecordMapper audioUploadRecordMapper;

    @Autowired
    MicRecordMapper micRecordMapper;

    @Autowired
    UpgradeFileMapper upgradeFileMapper;

    @Autowired
    WxMediaRecordMapper wxMediaRecordMapper;

    /**
     * Downloads WeChat media by serverId into a given file; only downloadWxVoice uses it.
     */
    @Autowired
    WxSdkService wxSdkService;

    /**
     * Supplies the tmp, record-store and download paths, each joined directly to a file name by
     * concat.
     */
    @Autowired
    FileUploadConfig fileUploadConfig;

    @Override
    public MediaInfo validateMediaIsExist(Long mediaId) {
        if (mediaId == null) {
            throw new ValidateException("媒体文件ID不能为空");
        }
        MediaInfo mediaInfo = mediaInfoMapper.selectByMediaId(mediaId);
        // Only an isDel equal to 1 counts as deleted here, so a row with null isDel is returned as
        // existing.
        if (mediaInfo == null || DELETED.equals(mediaInfo.getIsDel())) {
            throw new ValidateException("媒体文件不存在");
        }
        return mediaInfo;
    }

    @Override
    public MediaInfo selectMediaByAudioNameWithOutDel(String audioName) {
        // An empty name returns null without a query.
        if (StringUtils.isEmpty(audioName)) {
            return null;
        }
        return mediaInfoMapper.selectByAudioNameWithOutDel(audioName);
    }

    @Override
    public List<MediaInfo> selectMediaList(MediaInfo mediaInfo) {
        return mediaInfoMapper.selectListBySelective(mediaInfo);
    }

    @Override
    public void insertMedia(MediaInfo mediaInfo) {
        // Caller values win: only a null isDel is set to 0 and only a null createAt to the current
        // epoch seconds.
        if (mediaInfo.getIsDel() == null) {
            mediaInfo.setIsDel(NOT_DELETED);
        }
        if (mediaInfo.getCreateAt() == null) {
            mediaInfo.setCreateAt(System.currentTimeMillis() / 1000);
        }
        mediaInfoMapper.insertBySelective(mediaInfo);
    }

    @Override
    public void deleteMedia(Long mediaId) {
        mediaInfoMapper.logicDeleteByMediaId(mediaId);
    }

    @Override
    public AudioUploadRecord selectAudioUploadRecord(String deviceCode, Long mediaId) {
        // Both keys are required. If either is missing, the result is null, which
        // checkAudioUploadIsExist turns into "not uploaded to the device".
        if (StringUtils.isEmpty(deviceCode) || mediaId == null) {
            return null;
        }
        AudioUploadRecord query = new AudioUploadRecord().setDeviceCode(deviceCode);
        query.setMediaId(mediaId);
        return audioUploadRecordMapper.selectOneBySelective(query);
    }

    @Override
    public AudioUploadRecord selectAudioUploadRecord(AudioUploadRecord query) {
        // An empty query would match any record, so it finds nothing instead.
        if (query == null || (query.getId() == null && StringUtils.isEmpty(query.getDeviceCode())
                && query.getMediaId() == null && StringUtils.isEmpty(query.getStorageName()))) {
            // A query with any one of the four keys still runs; for example, one with only
            // storageName set reaches the mapper.
            return null;
        }
        return audioUploadRecordMapper.selectOneBySelective(query);
    }

    @Override
    public List<AudioUploadRecord> selectAudioUploadRecordList(String deviceCode) {
        // The code is passed through unchecked, with no empty guard as in the single-record
        // lookups.
        return audioUploadRecordMapper.selectListByDeviceCode(deviceCode);
    }

    @Override
    public AudioUploadRecord checkAudioUploadIsExist(String deviceCode, Long mediaId) {
        AudioUploadRecord audioUploadRecord = selectAudioUploadRecord(deviceCode, mediaId);
        if (audioUploadRecord == null) {
            throw new ValidateException("该文件未上传到设备");
        }
        return audioUploadRecord;
    }

    @Override
    public MediaDto checkUploadAndGetMediaDto(String deviceCode, Long mediaId) {
        // Throws before any DTO is built. The DTO fields come from the upload record, not from
        // MediaInfo.
        AudioUploadRecord audioUploadRecord = checkAudioUploadIsExist(deviceCode, mediaId);
        return new MediaDto()
                .setMediaId(audioUploadRecord.getMediaId())
                .setAudioName(audioUploadRecord.getAudioName())
                .setOriginName(audioUploadRecord.getOriginName())
                .setStorageName(audioUploadRecord.getStorageName())
                .setAudioUploadRecordId(audioUploadRecord.getId());
    }

    @Override
    public void insertAudioUploadRecord(AudioUploadRecord audioUploadRecord) {
        if (StringUtils.isEmpty(audioUploadRecord.getStorageName())) {
            // A storage name is derived by the record's own exchangeStorageName only when the
            // caller gave none.
            audioUploadRecord.setStorageName(audioUploadRecord.exchangeStorageName());
        }
        if (audioUploadRecord.getCreateAt() == null) {
            audioUploadRecord.setCreateAt(System.currentTimeMillis() / 1000);
        }
        audioUploadRecordMapper.insertBySelective(audioUploadRecord);
    }

    @Override
    public void updateAudioUploadRecord(AudioUploadRecord audioUploadRecord) {
        // The record supplies both the match keys (device code and media id) and the new values.
        audioUploadRecordMapper.updateByDeviceCodeAndMediaId(audioUploadRecord);
    }

    @Override
    public void deleteAudioUploadRecord(String deviceCode) {
        // The three delete overloads differ only by key: all records of a device, one record by
        // id, or one device and media pair.
        audioUploadRecordMapper.deleteByDeviceCode(deviceCode);
    }

    @Override
    public void deleteAudioUploadRecord(Long audioUploadRecordId) {
        audioUploadRecordMapper.deleteById(audioUploadRecordId);
    }

    @Override
    public void deleteAudioUploadRecord(String deviceCode, Long mediaId) {
        audioUploadRecordMapper.deleteByDeviceCodeAndMediaId(deviceCode, mediaId);
    }

    @Override
    public void insertMicRecord(MicRecord micRecord) {
        // Inserted as given, with none of the defaults that insertMedia and
        // insertAudioUploadRecord fill in.
        micRecordMapper.insertBySelective(micRecord);
    }

    @Override
    public void updateMicRecord(MicRecord micRecord) {
        // A null id is rejected so an update with no key never reaches the mapper.
        if (micRecord.getRecordId() == null) {
            throw new ValidateException("录音记录ID不能为空");
        }
        micRecordMapper.updateByRecordId(micRecord);
    }

    @Override
    public MicRecord selectMicRecord(Long recordId) {
        // Null ids return null without a query; selectUpgradeFile below does the same.
        if (recordId == null) {
            return null;
        }
        return micRecordMapper.selectByRecordId(recordId);
    }

    @Override
    public List<MicRecord> selectMicRecordList(String deviceCode) {
        return micRecordMapper.selectListByDeviceCode(deviceCode);
    }

    @Override
    public UpgradeFile selectUpgradeFile(Long upgradeFileId) {
        if (upgradeFileId == null) {
            return null;
        }
        return upgradeFileMapper.selectByUpgradeFileId(upgradeFileId);
    }

    /**
     * 语音先下载到临时目录, 再转为mp3存入录音目录(设备播放mp3); 转换失败时按原文件存入.
     * 同一serverId已下载且文件仍在时直接返回已有记录(微信临时素材过期后无法再次下载).
     */
    @Override
    public WxMediaRecord downloadWxVoice(String serverId) {
        if (StringUtils.isEmpty(serverId)) {
            throw new ValidateException("微信语音ID不能为空");
        }
        WxMediaRecord exist = wxMediaRecordMapper.selectByServerId(serverId);
        // Reuse needs a stored row, a non-null path and a regular file still at that path. If the
        // file is gone, the clip is downloaded again and a new row is inserted.
        if (exist != null && exist.getFilePath() != null && new File(exist.getFilePath()).isFile()) {
            return exist;
        }
        // "wx_" plus a UUID with its four dashes removed gives a 35-character base name (3 + 32),
        // shared by the tmp .amr, the .mp3 and the fallback .amr.
        String baseName = "wx_".concat(UUID.fastUUID().toString().replace("-", ""));
        String tmpPath = fileUploadConfig.getTmpPath().concat(baseName).concat(".amr");
        // The tmp target is always named .amr; the conversion below reads it from this tmp path.
        wxSdkService.downloadMedia(serverId, new File(tmpPath));

        String fileName = baseName.concat(".mp3");
        String filePath = fileUploadConfig.getRecordStorePath().concat(fileName);
        try {
            // Conversion writes the mp3 straight into the record store path under the same base
            // name.
            FfmpegUtils.wav2mp3(tmpPath, filePath);
        } catch (IOException exception) {
            logger.error("微信语音转换mp3失败, 保存原文件: " + exception.getMessage());
            // Any partial mp3 left by the failed conversion is removed before the fallback.
            FileUtils.deleteFile(filePath);
            fileName = baseName.concat(".amr");
            filePath = fileUploadConfig.getRecordStorePath().concat(fileName);
            try {
                // Called on the store directory before the move, since Files.move throws if the
                // target directory does not exist.
                FileUtils.checkFilePath(fileUploadConfig.getRecordStorePath());
                // REPLACE_EXISTING lets the move overwrite a same-named file instead of throwing.
                Files.move(Paths.get(tmpPath), Paths.get(filePath), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException moveException) {
                logger.error("微信语音保存失败: " + moveException.getMessage(), moveException);
                // The finally block still runs before this exception propagates, so the tmp file
                // is removed on this path too.
                throw new ServiceException("微信语音保存失败");
            }
        } finally {
            // Runs on every path. After a successful move the tmp file is already gone, and after
            // a successful conversion it is the leftover source.
            FileUtils.deleteFile(tmpPath);
        }

        // downloadUrl is the MICRECORD download path plus the final file name, so it points at
        // whichever of .mp3 or .amr was stored.
        WxMediaRecord wxMediaRecord = new WxMediaRecord()
                .setServerId(serverId)
                .setFileName(fileName)
                .setFilePath(filePath)
                .setDownloadUrl(fileUploadConfig.getDownloadPath(EnumSourceType.MICRECORD).concat(fileName))
                .setCreateAt(System.currentTimeMillis() / 1000);
        // The row is inserted only once the file is in place, so a failure above leaves no row
        // behind.
        wxMediaRecordMapper.insertBySelective(wxMediaRecord);
        return wxMediaRecord;
    }
}
