/*
 * Accepts uploaded files over the open API and stores them through the upload server. Microphone
 * recordings from devices are also saved as MicRecord rows in the media library and answered with
 * a status object instead of a CommonResponse.
 */
package com.galbevel.sound.openapi.service.media;

import com.alibaba.fastjson.JSONObject;
import com.galbevel.sound.broadcastcommon.core.domain.CommonResponse;
import com.galbevel.sound.broadcastcommon.dao.mediaLibrary.MicRecord;
import com.galbevel.sound.broadcastcommon.enums.upload.EnumSourceType;
import com.galbevel.sound.broadcastsystem.service.library.IMediaLibraryService;
import com.galbevel.sound.openapi.api.media.FileUploadApi;
import com.galbevel.sound.openapi.domain.media.MicRecordUploadDO;
import com.galbevel.sound.openapi.domain.media.UploadVO;
import com.galbevel.sound.openapi.iserver.IUploadServer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;

@Service("FileUploadApi")
public class FileUploadServer implements FileUploadApi {

    private static final Logger logger = LoggerFactory.getLogger(FileUploadApi.class);

    @Autowired
    IUploadServer uploadServer;

    @Autowired
    IMediaLibraryService mediaLibraryService;

    /**
     * The sourceType from the path decides how fileStore files the upload, and its UploadVO is
     * returned under code 1. The file part is optional here, so fileStore receives whatever the
     * request carried.
     */
    @Override
    public CommonResponse FileUpload(HttpServletRequest request, HttpServletResponse response,
                                     @RequestParam(value = "file", required = false) MultipartFile uploadFile,@PathVariable String sourceType) {
        return new CommonResponse(1,"上传成功",uploadServer.fileStore(sourceType,uploadFile));
    }

    @Override
    public MicRecordUploadDO MicRecordUpload(
            @RequestParam(value = "imei", required = false) String imei,
            @RequestParam(value="FormDataUploadFile", required=false) MultipartFile uploadFile) {


        MicRecordUploadDO micRecordUploadDO = new MicRecordUploadDO();

        try {
            // uploadStatus 2 means failure and 1 means success. A request with no file part leaves
            // uploadFile null, so this call throws and the catch below also sets 2.
            if (uploadFile.isEmpty()) {
                logger.error("上传文件为空");
                micRecordUploadDO.setUploadStatus(2);
                return micRecordUploadDO;
            }
            // Stored under the DEVICEMIC source type whatever the device sends.
            UploadVO uploadVO = uploadServer.fileStore(EnumSourceType.DEVICEMIC.getCode(),uploadFile);
            MicRecord micRecord = new MicRecord();
            // createAt is in whole seconds, so 5,999 milliseconds since the epoch become 5.
            micRecord.setDeviceCode(imei)
                    .setDownloadUrl(uploadVO.getDownloadPath())
                    .setFileName(uploadVO.getFileName())
                    .setFilePath(uploadVO.getPath())
                    .setCreateAt(System.currentTimeMillis()/1000);
            mediaLibraryService.insertMicRecord(micRecord);
            // The record id is read only after insertMicRecord runs, so it carries whatever the
            // insert set on the record.
            micRecordUploadDO.setMicRecordId(micRecord.getRecordId()).setUploadStatus(1);
        } catch (Exception e) {
            logger.error("麦克风录音文件上传失败: " + e.getMessage(), e);
            micRecordUploadDO.setUploadStatus( 2);
        }
        logger.info("MicRecordUploadDO: " + JSONObject.toJSONString(micRecordUploadDO));
        return micRecordUploadDO;
    }
}
