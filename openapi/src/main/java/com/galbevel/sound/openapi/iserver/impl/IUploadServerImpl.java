/*
 * Saves uploaded or remotely fetched files under names made from an MD5 value of their content
 * plus a format suffix, each source type going to its own store directory. fileStore checks the
 * source type, a 5 MiB size cap and the MD5, sends the file to one handler per type, and then sets
 * the download path and URL. Audio handlers stage the raw bytes in the temp directory, run ffmpeg
 * into the final path and delete the temp file whether or not ffmpeg succeeds. Every handler
 * writes through storeFile, and every path is built by plain string concatenation, so configured
 * directories must already end with a separator.
 */
package com.galbevel.sound.openapi.iserver.impl;

import com.alibaba.fastjson.JSONObject;
import com.xiaoleilu.hutool.io.IoUtil;
import com.galbevel.sound.broadcastcommon.config.FileUploadConfig;
import com.galbevel.sound.broadcastcommon.enums.upload.EnumSourceType;
import com.galbevel.sound.broadcastcommon.exception.mqtt.AudioUnUploadException;
import com.galbevel.sound.broadcastcommon.exception.validate.ValidateException;
import com.galbevel.sound.broadcastcommon.utils.ffmpeg.FfmpegUtils;
import com.galbevel.sound.broadcastcommon.utils.file.FileUtils;
import com.galbevel.sound.broadcastcommon.utils.uuid.UUID;
import com.galbevel.sound.broadcastsystem.service.library.IMediaLibraryService;
import com.galbevel.sound.openapi.domain.media.UploadVO;
import com.galbevel.sound.openapi.iserver.IUploadServer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * 文件上传 ServierImpl
 */
@Service
public class IUploadServerImpl implements IUploadServer {
    /**
     * The logger is keyed to the interface class, so entries from this implementation appear under
     * the interface's name.
     */
    private static final Logger logger = LoggerFactory.getLogger(IUploadServer.class);

    @Autowired
    FileUploadConfig fileUploadConfig;

    @Autowired
    IMediaLibraryService mediaLibraryService;

    /**
     * 文件上传
     *
     * @param sourceType
     * @param multipartFile
     * @return
     */
    @Override
    public UploadVO fileStore(String sourceType, MultipartFile multipartFile) {
        // find returns null for any string that matches no constant, and that case is rejected
        // here before the file is read.
        EnumSourceType enumSourceType = EnumSourceType.find(sourceType);
        if (enumSourceType == null) {
            throw new RuntimeException("不支持的上传类型");
        }
        // 文件大小校验 大于5M不允许
        if(multipartFile.getSize() > 5242880L){
            // 5242880 is 5 × 1024 × 1024 bytes. The check uses strict greater-than, so a file of
            // exactly 5 MiB is accepted.
            throw new ValidateException("文件大小超出最大限制；仅支持5M以下的文件!");
        }
        // This hash becomes the base of the stored name, so two uploads with the same content map
        // to the same file name in a directory.
        String md5 = FileUtils.getMultipartFileMd5(multipartFile);
        if (StringUtils.isEmpty(md5)) {
            logger.error("上传失败，文件码校验失败");
            throw new RuntimeException("上传失败，文件码校验失败");
        }
        // 获取原文件格式
        String format = StringUtils.getFilenameExtension(multipartFile.getOriginalFilename());
        // The assert runs only when JVM assertions are enabled. Otherwise a null format reaches
        // the handlers: most of them reject it, while micRecordFileStore replaces it with "amr".
        assert format != null;
        // This stays null if the switch reaches its default branch, which then leads to the
        // generic failure below.
        UploadVO uploadVO = null;
        // 应用对应的处理方式
        switch (enumSourceType) {
            //音频文件上传接口
            case AUDIO:
                uploadVO = audioFileStore(multipartFile, md5, format);
                break;
            //终端麦克风录音接口
            case MICRECORD:
                uploadVO = recordFileStore(multipartFile, md5, format);
                break;
            // 设备上传AMR硬件录音文件直接存储
            case DEVICEMIC:
                uploadVO = micRecordFileStore(multipartFile,md5,format);
                break;
            case SECRETKEY:
                uploadVO = secretKeyFileStore(multipartFile,md5,format);
                break;
            case UPGRADE:
                uploadVO = upgradeFileStore(multipartFile,md5,format);
                break;
            default:
                break;
        }
        //异常检测
        if (uploadVO == null) {
            throw new RuntimeException("上传失败，未知原因");
        }
        // 返回上传文件详细信息
        uploadVO.setOriginName(multipartFile.getOriginalFilename())
                .setSourceType(sourceType)
                .setDownloadPath(fileUploadConfig.getDownloadPath(enumSourceType).concat(uploadVO.getFileName()))
                .setDownloadUrl(fileUploadConfig.getDownloadAbsoluteUrl(uploadVO.getDownloadPath()));
        // The downloadUrl set just above replaces any URL that a handler built from the local
        // store path. The logged JSON therefore shows the final public values.
        logger.info("文件上传成功: " + JSONObject.toJSONString(uploadVO));
        return uploadVO;
    }

    /**
     * 上传为mp3音频文件
     *
     * @param multipartFile
     * @param md5
     * @param format
     * @return
     */
    @Override
    public UploadVO audioFileStore(MultipartFile multipartFile, String md5, String format) {
        // StringUtils.isEmpty treats null and "" alike, so a name without an extension fails here.
        if(StringUtils.isEmpty(format)){
            throw new ValidateException("获取文件格式失败");
        }
        //目标地址
        String fileName = md5.concat(".").concat(format);
        String storePath = fileUploadConfig.getAudioStorePath();
        // Example: with md5 "abc" and format "wav", fileName is "abc.wav" and filePath is the
        // audio store directory string followed directly by "abc.wav".
        String filePath = storePath.concat(fileName);
        //文件大小 kb,大于500K 压缩哦
        if (multipartFile.getSize() / 1024L > 500L) {
            // The threshold uses integer KB. 512000 bytes gives 500 and is stored as is, while
            // 513024 bytes gives 501 and is compressed. The compressed path first writes the raw
            // bytes to the temp directory under the final name.
            String tmpFilePath = this.storeFile(multipartFile, fileUploadConfig.getTmpPath(), fileName);
            //处理文件
            try {
                FfmpegUtils.compressAudioFile(tmpFilePath, filePath);
            } catch (Exception exception) {
                logger.error("文件上传处理失败: " + exception.getMessage());
                // The original exception appears only in the log message. Callers receive
                // AudioUnUploadException, and the finally block still removes the temp file.
                throw new AudioUnUploadException("文件上传失败");
            } finally {
                // 处理后删除临时文件
                FileUtils.deleteFile(tmpFilePath);
            }
        } else {
            // 直接存储
            this.storeFile(multipartFile, storePath, fileName);
        }
        // Size and duration are read from the stored file, so after compression they describe the
        // compressed output and not the upload. Size is whole KB, truncated.
        return new UploadVO()
                .setFileName(fileName)
                .setSize(String.valueOf(FileUtils.getLocalFileSize(filePath).intValue() / 1024))
                .setFormat(format)
                .setPath(filePath)
                .setDuration(FileUtils.getAudioDuration(filePath));
    }

    /**
     * 录音上传转换为mp3格式音频文件
     *
     * @param multipartFile
     * @param md5
     * @param format
     * @return
     */
    @Override
    public UploadVO recordFileStore(MultipartFile multipartFile, String md5, String format) {
        if(StringUtils.isEmpty(format)){
            throw new ValidateException("获取文件格式失败");
        }
        // The temp copy keeps the uploaded extension, but the target name always ends in ".mp3",
        // whatever the input format was.
        String tmpFilePath = this.storeFile(multipartFile, fileUploadConfig.getTmpPath(), md5.concat(".").concat(format));
        String targetFileName = md5.concat(".mp3");
        String targetFilePath = fileUploadConfig.getRecordStorePath().concat(targetFileName);
        //wav转mp3
        try {
            // Conversion reads the temp copy and writes straight into the record store. A failure
            // leaves no target file and is rethrown as AudioUnUploadException.
            FfmpegUtils.wav2mp3(tmpFilePath, targetFilePath);
        } catch (Exception exception) {
            logger.error("文件上传处理失败: " + exception.getMessage());
            throw new AudioUnUploadException("文件上传失败");
        } finally {
            // 处理后删除临时文件
            FileUtils.deleteFile(tmpFilePath);
        }
        // Unlike the other handlers, no format is set on the result.
        return new UploadVO().setFileName(targetFileName)
                .setSize(String.valueOf(FileUtils.getLocalFileSize(targetFilePath).intValue() / 1024))
                .setPath(targetFilePath)
                .setDuration(FileUtils.getAudioDuration(targetFilePath));
    }

    /**
     * 终端硬件麦克风录音，存储源文件
     * @param multipartFile
     * @param md5
     * @param format
     * @return
     */
    @Override
    public UploadVO micRecordFileStore(MultipartFile multipartFile, String md5, String format) {
        if(StringUtils.isEmpty(md5)){
            // fileStore never passes an empty md5, so this random UUID name applies only when the
            // method is called directly.
            md5 = UUID.fastUUID().toString();
        }
        if(StringUtils.isEmpty(format)){
            format = "amr";
        }
        //目标地址
        String fileName = md5.concat(".").concat(format);
        // This shares the record store directory with recordFileStore, but keeps the original
        // bytes and extension without conversion.
        String storePath = fileUploadConfig.getRecordStorePath();
        String filePath = storePath.concat(fileName);
        // 存储
        this.storeFile(multipartFile, storePath, fileName);
        // The URL built here from the local file path is replaced by fileStore with one based on
        // the download path.
        return new UploadVO()
                .setFileName(fileName)
                .setSize(String.valueOf(FileUtils.getLocalFileSize(filePath).intValue() / 1024))
                .setFormat(format)
                .setPath(filePath)
                .setDownloadUrl(fileUploadConfig.getDownloadAbsoluteUrl(filePath))
                .setDuration(FileUtils.getAudioDuration(filePath));
    }


    /**
     * 远程到本地文件下载
     *
     * @param downloadUrl
     * @return
     */
    @Override
    public UploadVO downloadNetFile(String sourceType, String downloadUrl) {
        // The resources are declared outside the try so that the finally block can release
        // whatever was opened before a failure.
        FileOutputStream fos = null;
        BufferedInputStream bis = null;
        HttpURLConnection httpUrl = null;
        URL url = null;
        int size = 0;
        InputStream is = null;
        UploadVO uploadVO = new UploadVO();
        try {
            url = new URL(downloadUrl);
            httpUrl = (HttpURLConnection) url.openConnection();
            httpUrl.setRequestMethod("GET");
            httpUrl.setDoInput(true);
            httpUrl.setDoOutput(true);
            httpUrl.setUseCaches(false);
            httpUrl.connect();
            is = httpUrl.getInputStream();
            bis = new BufferedInputStream(is);
            // The source type is validated only after the connection is open. Its
            // ValidateException is caught below and rethrown as AudioUnUploadException.
            EnumSourceType enumSourceType = EnumSourceType.find(sourceType);
            if(enumSourceType == null){
                throw new ValidateException("不支持的上传来源");
            }
            // This value from the URL only names the temp file. The content hash computed after
            // the download replaces it when that hash is non-empty.
            String md5 = FileUtils.getMD5FromUrl(downloadUrl);
            switch (enumSourceType){
                case AUDIO:
                    // The original name is the last path segment, so "/media/song.mp3" gives
                    // "song.mp3" and format "mp3". With no extension the format is null, and the
                    // concat that follows throws, ending in the generic failure.
                    uploadVO.setOriginName(url.getPath().substring(url.getPath().lastIndexOf("/") + 1))
                            .setFormat(StringUtils.getFilenameExtension(uploadVO.getOriginName()))
                            .setFileName(md5.concat(".").concat(uploadVO.getFormat()))
                            .setPath(fileUploadConfig.getAudioStorePath().concat(uploadVO.getFileName()));
                    fos = new FileOutputStream(fileUploadConfig.getTmpPath().concat(uploadVO.getFileName()));
                    BufferedOutputStream bos = new BufferedOutputStream(fos);
                    // The body is copied in 4096-byte chunks until read returns -1.
                    byte[] buf = new byte[4096];
                    size = bis.read(buf);
                    while (size != -1) {
                        bos.write(buf, 0, size);
                        size = bis.read(buf);
                    }
                    // Closing the buffered stream flushes it and closes the underlying file stream
                    // before the file is hashed and compressed. The finally block closes these
                    // streams again.
                    bos.close();
                    bis.close();
                    httpUrl.disconnect();
                    String tmpFileName = fileUploadConfig.getTmpPath().concat(uploadVO.getFileName());
                    try {
                        // This hash is taken from the downloaded bytes, so identical content
                        // fetched from different URLs gets the same stored name.
                        String fileMd5 = FileUtils.getMultipartFileMd5(fileUploadConfig.getTmpPath().concat(uploadVO.getFileName()));
                        if (!StringUtils.isEmpty(fileMd5)) {
                            uploadVO.setFileName(fileMd5.concat(".").concat(uploadVO.getFormat()));
                        }
                        uploadVO.setPath(fileUploadConfig.getAudioStorePath().concat(uploadVO.getFileName()));
                        // 内容处理，压缩
                        FfmpegUtils.compressAudioFile(tmpFileName, uploadVO.getPath());
                    } catch (Exception exception) {
                        logger.error("文件上传处理失败: " + exception.getMessage());
                        throw new AudioUnUploadException("文件上传失败");
                    } finally {
                        // 删除临时文件
                        FileUtils.deleteFile(tmpFileName);
                    }
                    // Unlike fileStore, this path fills the download path and URL itself, because
                    // no caller step does it afterwards.
                    uploadVO.setDownloadPath(fileUploadConfig.getDownloadPath(enumSourceType).concat(uploadVO.getFileName()))
                            .setDownloadUrl(fileUploadConfig.getDownloadAbsoluteUrl(uploadVO.getDownloadPath()))
                            .setSize(String.valueOf(FileUtils.getLocalFileSize(uploadVO.getPath()).intValue() / 1024))
                            .setDuration(FileUtils.getAudioDuration(uploadVO.getPath()));
                    break;
                default:
                    // AUDIO is the only source type accepted for remote download.
                    throw new ValidateException("不支持的上传来源");
            }
            return uploadVO;
        } catch (Exception e) {
            // Every failure here, validation errors included, is logged with its stack trace and
            // surfaces as AudioUnUploadException.
            logger.error("文件下载失败: " + e.getMessage(),e);
            throw new AudioUnUploadException("文件上传失败");
        } finally {
            // This runs on success and failure alike, so the connection is always released. After
            // a successful copy it was already disconnected, and calling it again does no harm.
            IoUtil.close(fos);
            IoUtil.close(is);
            if (httpUrl != null) {
                httpUrl.disconnect();
            }
        }
    }

    /**
     * Stores the key file unchanged in the secret-key directory. Unlike micRecordFileStore it
     * rejects an empty format, and it records no duration.
     */
    @Override
    public UploadVO secretKeyFileStore(MultipartFile file, String md5, String format) {
        if(StringUtils.isEmpty(md5)){
            md5 = UUID.fastUUID().toString();
        }
        if(StringUtils.isEmpty(format)){
            throw new ValidateException("获取文件格式失败");
        }
        //目标地址
        String fileName = md5.concat(".").concat(format);
        String storePath = fileUploadConfig.getSecretKeyStorePath();
        String filePath = storePath.concat(fileName);
        // 存储
        this.storeFile(file, storePath, fileName);
        return new UploadVO()
                .setFileName(fileName)
                .setSize(String.valueOf(FileUtils.getLocalFileSize(filePath).intValue() / 1024))
                .setFormat(format)
                .setPath(filePath)
                .setDownloadUrl(fileUploadConfig.getDownloadAbsoluteUrl(filePath));
    }

    /**
     * Stores the upgrade file unchanged. Its result carries no size and no duration, only the
     * name, format, path and URL.
     */
    @Override
    public UploadVO upgradeFileStore(MultipartFile file, String md5, String format) {
        if(StringUtils.isEmpty(md5)){
            md5 = UUID.fastUUID().toString();
        }
        if(StringUtils.isEmpty(format)){
            throw new ValidateException("获取文件格式失败");
        }
        //目标地址
        String fileName = md5.concat(".").concat(format);
        String storePath = fileUploadConfig.getUpgradeStorePath();
        String filePath = storePath.concat(fileName);
        // 存储
        this.storeFile(file, storePath, fileName);
        return new UploadVO()
                .setFileName(fileName)
                .setFormat(format)
                .setPath(filePath)
                .setDownloadUrl(fileUploadConfig.getDownloadAbsoluteUrl(filePath));
    }

    /**
     * 存储
     *
     * @param multipartFile
     * @param saveDirPath
     * @param fileName
     * @return
     */
    public String storeFile(MultipartFile multipartFile, String saveDirPath, String fileName) {
        // The whole upload is read into memory before writing, and any failure, including a
        // directory error, is rethrown as AudioUnUploadException for every source type.
        try {
            //文件流
            byte[] bytes = multipartFile.getBytes();
            //判断文件路径是否存在
            FileUtils.checkFilePath(saveDirPath);
            //全保存路径
            String savePath = saveDirPath + fileName;
            // Files.write with no options creates the file or truncates an existing one, so a
            // repeated name overwrites the earlier file.
            Files.write(Paths.get(savePath), bytes);
            return savePath;
        } catch (Exception e) {
            logger.error("上传失败：" + e.getMessage(), e);
            throw new AudioUnUploadException("上传失败");
        }
    }


}
