/*
 * Stores an uploaded file or downloads a remote one, records it as a media-library entry owned by
 * the caller's dept, and returns a client view of it. mediaUpload runs the chain: uploadServer
 * produces an UploadVO, insertMedia turns it into a persisted MediaInfo, and getOpenMediaVO builds
 * the CloudMediaVO from that same object. Listing and deleting go straight to mediaLibraryService,
 * with deletion limited to the dept that owns the entry.
 */
package com.galbevel.sound.openapi.iserver.impl;

import com.galbevel.sound.broadcastcommon.config.FileUploadConfig;
import com.galbevel.sound.broadcastcommon.dao.mediaLibrary.MediaInfo;
import com.galbevel.sound.broadcastcommon.dao.system.SysDept;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.CloudMediaVO;
import com.galbevel.sound.broadcastcommon.enums.upload.EnumSourceType;
import com.galbevel.sound.broadcastcommon.exception.validate.ValidateException;
import com.galbevel.sound.broadcastcommon.utils.StringUtils;
import com.galbevel.sound.broadcastsystem.service.library.IMediaLibraryService;
import com.galbevel.sound.openapi.domain.media.UploadVO;
import com.galbevel.sound.openapi.iserver.IOpenMediaServer;
import com.galbevel.sound.openapi.iserver.IUploadServer;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class IOpenMediaServerImpl implements IOpenMediaServer {

    @Autowired
    IMediaLibraryService mediaLibraryService;
    @Autowired
    IUploadServer uploadServer;
    @Autowired
    FileUploadConfig fileUploadConfig;

    @Override
    public CloudMediaVO mediaUpload(SysDept sysDept, MultipartFile multipartFile, String downloadUrl) {
        UploadVO uploadVO;
        // An uploaded file takes precedence, and downloadUrl is used only when no file part was
        // sent.
        if (multipartFile != null) {
            uploadVO = uploadServer.fileStore(EnumSourceType.AUDIO.getCode(), multipartFile);
        } else if (StringUtils.isNotEmpty(downloadUrl)) {
            uploadVO = uploadServer.downloadNetFile(EnumSourceType.AUDIO.getCode(), downloadUrl);
        } else {
            // Reached when multipartFile is null and downloadUrl is null or empty, so no storage
            // call is made.
            throw new ValidateException("文件内容和文件地址不能同时为空");
        }
        MediaInfo mediaInfo = insertMedia(sysDept, uploadVO);
        // getOpenMediaVO calls getMediaId().toString(), so the id must already be set on the
        // object returned by insertMedia.
        return getOpenMediaVO(mediaInfo);
    }

    @Override
    public MediaInfo insertMedia(SysDept sysDept, UploadVO uploadVO) {
        MediaInfo insert = new MediaInfo();
        // Copies same-named properties first. The setters below then fill MediaInfo fields whose
        // names differ from UploadVO.
        BeanUtils.copyProperties(uploadVO, insert);
        insert.setAudioName(uploadVO.getFileName())
                .setSourceType(StringUtils.isNotEmpty(uploadVO.getSourceType())?Integer.parseInt(uploadVO.getSourceType()):1)
                .setAudioPath(uploadVO.getPath())
                .setAudioSize(uploadVO.getSize());
        insert.setDeptId(sysDept.getDeptId())
                .setDeptName(sysDept.getDeptName())
                .setCreateAt(System.currentTimeMillis() / 1000);
        mediaLibraryService.insertMedia(insert);
        return insert;
    }

    @Override
    public CloudMediaVO getOpenMediaVO(MediaInfo mediaInfo) {
        // The id passes through toString into Integer.valueOf, so an id beyond int range throws
        // NumberFormatException. fileName is the id plus the format, e.g. 42 and "mp3" give
        // "42.mp3", and fileType is always 0 here.
        return new CloudMediaVO()
                .setMediaId(Integer.valueOf(mediaInfo.getMediaId().toString()))
                .setOriginName(mediaInfo.getOriginName())
                .setFormat(mediaInfo.getFormat())
                .setFileType(0)
                .setSourceType(mediaInfo.getSourceType())
                .setFileName(mediaInfo.getMediaId().toString().concat(".").concat(mediaInfo.getFormat()))
                .setUrl(fileUploadConfig.getDownloadAbsoluteUrl(mediaInfo.getDownloadUrl()));
    }

    @Override
    public List<MediaInfo> selectMediaList(MediaInfo mediaInfo) {
        // Overwrites the caller's filter so deleted entries are never listed.
        mediaInfo.setIsDel(0);
        return mediaLibraryService.selectMediaList(mediaInfo);
    }

    @Override
    public void deleteMedia(Integer mediaId, SysDept sysDept) {
        // mediaId is widened to Long via its string form; a null mediaId fails at this call,
        // before the lookup.
        MediaInfo mediaInfo = mediaLibraryService.validateMediaIsExist(Long.valueOf(mediaId.toString()));
        // The owner check runs before the delete, so another dept's request leaves the file in
        // place.
        if (!mediaInfo.getDeptId().equals(sysDept.getDeptId())) {
            throw new ValidateException("该开发者无操作权限");
        }
        mediaLibraryService.deleteMedia(Long.valueOf(mediaId.toString()));
    }


}
