package com.galbevel.sound.openapi.iserver;

import com.galbevel.sound.broadcastcommon.dao.mediaLibrary.MediaInfo;
import com.galbevel.sound.broadcastcommon.dao.system.SysDept;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.CloudMediaVO;
import com.galbevel.sound.openapi.domain.media.UploadVO;

import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/**
 * Media library operations for the open API. Uploads record the caller's SysDept as owner, and
 * deleteMedia refuses a file owned by another dept.
 */
public interface IOpenMediaServer {


    /**
     * 音频文件上传
     * @param sysDept
     * @param multipartFile
     * @param downloadUrl
     * @return
     */
    CloudMediaVO mediaUpload(SysDept sysDept, MultipartFile multipartFile, String downloadUrl);

    /**
     * 文件信息录入
     * @param sysDept
     * @param uploadVO
     * @return
     */
    MediaInfo insertMedia(SysDept sysDept, UploadVO uploadVO);

    /**
     * 媒体信息
     * @param mediaInfo
     * @return
     */
    CloudMediaVO getOpenMediaVO(MediaInfo mediaInfo);

    /**
     * 查询媒体文件列表
     * @param mediaInfo
     * @return
     */
    List<MediaInfo> selectMediaList(MediaInfo mediaInfo);

    /**
     * 媒体文件删除
     * @param mediaId
     * @param sysDept
     */
    void deleteMedia(Integer mediaId, SysDept sysDept);
}
