/*
 * Describes a file after it has been stored or downloaded: its source type, original and stored
 * names, format, storage path, download location, size and duration. The IUploadServer store
 * methods and downloadNetFile return one, and IOpenMediaServer.insertMedia takes one to record the
 * media entry. Every setter returns this same instance, so a result can be filled in one chained
 * expression, and no setter checks its argument.
 */
package com.galbevel.sound.openapi.domain.media;

import java.io.Serializable;

public class UploadVO implements Serializable {
    /**
     * A fixed value means Java does not derive an id from the class shape, so serialized forms
     * stay readable after compatible field changes.
     */
    private final static long serialVersionUID = -776748372843L;
    private String sourceType;
    private String originName;
    private String fileName;
    private String format;
    private String path;
    private String downloadPath;
    private String downloadUrl;
    /**
     * Size and duration are held as text rather than numbers, so callers must parse them before
     * doing arithmetic, and null means the value was never set.
     */
    private String size;
    private String duration;

    public String getSourceType() {
        return sourceType;
    }

    public UploadVO setSourceType(String sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    public String getOriginName() {
        return originName;
    }

    public UploadVO setOriginName(String originName) {
        this.originName = originName;
        return this;
    }

    public String getFileName() {
        return fileName;
    }

    public UploadVO setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public String getFormat() {
        return format;
    }

    public UploadVO setFormat(String format) {
        this.format = format;
        return this;
    }

    public String getPath() {
        return path;
    }

    public UploadVO setPath(String path) {
        this.path = path;
        return this;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public UploadVO setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
        return this;
    }

    public String getSize() {
        return size;
    }

    public UploadVO setSize(String size) {
        this.size = size;
        return this;
    }

    public String getDuration() {
        return duration;
    }

    public UploadVO setDuration(String duration) {
        this.duration = duration;
        return this;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public UploadVO setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }
}
