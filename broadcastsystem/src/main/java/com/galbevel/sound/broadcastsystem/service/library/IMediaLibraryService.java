package com.galbevel.sound.broadcastsystem.service.library;

import com.galbevel.sound.broadcastcommon.dao.mediaLibrary.AudioUploadRecord;
import com.galbevel.sound.broadcastcommon.dao.mediaLibrary.MediaInfo;
import com.galbevel.sound.broadcastcommon.dao.mediaLibrary.MicRecord;
import com.galbevel.sound.broadcastcommon.dao.mediaLibrary.UpgradeFile;
import com.galbevel.sound.broadcastcommon.dao.mediaLibrary.WxMediaRecord;
import com.galbevel.sound.broadcastcommon.domain.media.MediaDto;

import java.util.List;

/**
 * 媒体库服务：媒体文件、设备音频上传记录、录音、升级文件、微信语音
 */
public interface IMediaLibraryService {

    /** 按ID查询媒体文件，不存在时抛出校验异常 */
    MediaInfo validateMediaIsExist(Long mediaId);

    /** 按文件名查询未删除的媒体文件，不存在时返回null */
    MediaInfo selectMediaByAudioNameWithOutDel(String audioName);

    /** 按条件查询媒体文件列表（可分页） */
    List<MediaInfo> selectMediaList(MediaInfo mediaInfo);

    /** 新增媒体文件，生成的mediaId回填到参数 */
    void insertMedia(MediaInfo mediaInfo);

    /** 删除媒体文件 */
    void deleteMedia(Long mediaId);

    /** 查询媒体文件在设备上的上传记录，不存在时返回null */
    AudioUploadRecord selectAudioUploadRecord(String deviceCode, Long mediaId);

    /** 按条件查询单条上传记录，不存在时返回null */
    AudioUploadRecord selectAudioUploadRecord(AudioUploadRecord query);

    /** 查询设备的音频上传记录列表（可分页） */
    List<AudioUploadRecord> selectAudioUploadRecordList(String deviceCode);

    /** 查询媒体文件在设备上的上传记录，未上传时抛出校验异常 */
    AudioUploadRecord checkAudioUploadIsExist(String deviceCode, Long mediaId);

    /** 校验媒体文件已上传到设备并返回其媒体信息，未上传时抛出校验异常 */
    MediaDto checkUploadAndGetMediaDto(String deviceCode, Long mediaId);

    /** 新增音频上传记录 */
    void insertAudioUploadRecord(AudioUploadRecord audioUploadRecord);

    /** 更新音频上传记录（按设备编号和媒体ID） */
    void updateAudioUploadRecord(AudioUploadRecord audioUploadRecord);

    /** 删除设备的全部音频上传记录 */
    void deleteAudioUploadRecord(String deviceCode);

    /** 按记录ID删除音频上传记录 */
    void deleteAudioUploadRecord(Long audioUploadRecordId);

    /** 删除媒体文件在设备上的上传记录 */
    void deleteAudioUploadRecord(String deviceCode, Long mediaId);

    /** 新增设备录音记录，生成的recordId回填到参数 */
    void insertMicRecord(MicRecord micRecord);

    /** 按记录ID更新设备录音记录 */
    void updateMicRecord(MicRecord micRecord);

    /** 按ID查询设备录音记录，不存在时返回null */
    MicRecord selectMicRecord(Long recordId);

    /** 查询设备的录音记录列表（可分页） */
    List<MicRecord> selectMicRecordList(String deviceCode);

    /** 按ID查询升级文件，不存在时返回null */
    UpgradeFile selectUpgradeFile(Long upgradeFileId);

    /** 按微信serverId下载语音文件并保存记录 */
    WxMediaRecord downloadWxVoice(String serverId);
}
