/*
 * Binds file-upload.* properties to a storage root and a download base URL, and derives each
 * storage folder from the root plus a fixed subfolder name. After binding, the post-construct hook
 * passes each derived folder path to FileUtils.checkFilePath. getDownloadPath maps a source type
 * to a relative download prefix. getDownloadAbsoluteUrl joins a relative path onto the base URL so
 * that the join has neither a doubled nor a missing slash.
 */
package com.galbevel.sound.broadcastcommon.config;

import com.galbevel.sound.broadcastcommon.enums.upload.EnumSourceType;
import com.galbevel.sound.broadcastcommon.exception.validate.ValidateException;
import com.galbevel.sound.broadcastcommon.utils.file.FileUtils;

import lombok.Getter;
import lombok.Setter;

import javax.annotation.PostConstruct;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 文件上传配置(file-upload.*): 文件存储根目录与下载地址.
 * 各类文件存放在根目录下的子目录, 服务以 /download/** 对外提供根目录下的文件
 */
@Getter
@Setter
@Component
@ConfigurationProperties(prefix = "file-upload")
public class FileUploadConfig {

    /** 文件存储根目录 */
    private String rootPath;

    /** 文件下载的基础地址(本服务地址, 如 http://127.0.0.1:8080) */
    private String downloadBaseUrl;

    /**
     * 启动时创建各存储目录
     */
    @PostConstruct
    void createStoreFolders() {
        // Runs once after the properties are bound, so every path here already reflects rootPath.
        FileUtils.checkFilePath(getAudioStorePath());
        FileUtils.checkFilePath(getRecordStorePath());
        FileUtils.checkFilePath(getSecretKeyStorePath());
        FileUtils.checkFilePath(getUpgradeStorePath());
        FileUtils.checkFilePath(getTmpPath());
    }

    /** 音频文件存储目录 */
    public String getAudioStorePath() {
        return storePath("audio");
    }

    /** 录音文件存储目录 */
    public String getRecordStorePath() {
        return storePath("record");
    }

    /** 密钥文件存储目录 */
    public String getSecretKeyStorePath() {
        return storePath("secretKey");
    }

    /** 升级文件存储目录 */
    public String getUpgradeStorePath() {
        return storePath("upgrade");
    }

    /** 临时文件目录 */
    public String getTmpPath() {
        return storePath("tmp");
    }

    /**
     * 文件类型对应的下载路径(相对于下载基础地址)
     */
    public String getDownloadPath(EnumSourceType enumSourceType) {
        // This check comes before the switch because switching on a null enum would throw
        // NullPointerException instead of ValidateException. MICRECORD and DEVICEMIC fall through
        // to the same record prefix.
        if (enumSourceType == null) {
            throw new ValidateException("不支持的文件类型");
        }
        switch (enumSourceType) {
            case AUDIO:
                return "/download/audio/";
            case MICRECORD:
            case DEVICEMIC:
                return "/download/record/";
            case SECRETKEY:
                return "/download/secretKey/";
            case UPGRADE:
                return "/download/upgrade/";
            default:
                throw new ValidateException("不支持的文件类型");
        }
    }

    /**
     * 下载路径转为完整下载地址; 已是 http:// 或 https:// 地址的原样返回
     */
    public String getDownloadAbsoluteUrl(String path) {
        // Null or empty input is returned as it is and is never turned into the bare base URL.
        if (path == null || path.isEmpty()) {
            return path;
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        // With a null base URL the result is just the path, since the checks below see an empty
        // base.
        String baseUrl = downloadBaseUrl == null ? "" : downloadBaseUrl;
        if (baseUrl.endsWith("/") && path.startsWith("/")) {
            return baseUrl.concat(path.substring(1));
        }
        if (!baseUrl.isEmpty() && !baseUrl.endsWith("/") && !path.startsWith("/")) {
            return baseUrl.concat("/").concat(path);
        }
        // What is left is the case where exactly one side has the slash or the base is empty, so
        // plain concatenation is right.
        return baseUrl.concat(path);
    }

    private String storePath(String folder) {
        // Example: rootPath "/data" and "/data/" both give "/data/audio/". A null or empty root
        // gives the relative "audio/".
        String root = rootPath == null ? "" : rootPath;
        if (!root.isEmpty() && !root.endsWith("/")) {
            root = root.concat("/");
        }
        return root.concat(folder).concat("/");
    }
}
