package com.galbevel.sound.openapi.iserver;

import com.galbevel.sound.openapi.domain.media.UploadVO;

import org.springframework.web.multipart.MultipartFile;

/**
 *
 * @Description: 文件存储接口
 */
public interface IUploadServer {

    /**
     * 文件上传
     * @param sourceType
     * @param multipartFile
     * @return
     */
    UploadVO fileStore(String sourceType, MultipartFile multipartFile);

    /**
     * 音频文件上传
     * @param multipartFile
     * @param md5
     * @param format
     * @return
     */
    UploadVO audioFileStore(MultipartFile multipartFile, String md5, String format);


    /**
     * 录音/音麦文件上传
     * @param multipartFile
     * @param md5
     * @param format
     * @return
     */
    UploadVO recordFileStore(MultipartFile multipartFile, String md5, String format);

    /**
     * 音麦文件
     * @param multipartFile
     * @param md5
     * @param format
     * @return
     */
    UploadVO micRecordFileStore(MultipartFile multipartFile, String md5, String format);

    /**
     * 远程文件下载
     * @param sourceType
     * @param downloadUrl
     * @return
     */
    UploadVO downloadNetFile(String sourceType, String downloadUrl);

    /**
     * 密钥文件上传
     * @param multipartFile
     * @param md5
     * @param format
     * @return
     */
    UploadVO secretKeyFileStore(MultipartFile multipartFile, String md5, String format);

    /**
     * 升级文件上传
     * @param multipartFile
     * @param md5
     * @param format
     * @return
     */
    UploadVO upgradeFileStore(MultipartFile multipartFile, String md5, String format);
}
