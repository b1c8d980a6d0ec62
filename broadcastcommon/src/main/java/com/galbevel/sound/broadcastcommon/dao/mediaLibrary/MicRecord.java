/*
 * Describes one recording a device captured and uploaded: where the server keeps the file, the
 * relative path it is downloaded from, its duration in whole seconds and its upload time in
 * seconds.
 */
package com.galbevel.sound.broadcastcommon.dao.mediaLibrary;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 设备麦克风录音记录（设备采集后上传的录音文件）
 */
@Getter
@Setter
@Accessors(chain = true)
public class MicRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 录音记录ID */
    private Long recordId;
    /** 设备编号 */
    private String deviceCode;
    /** 文件名 */
    private String fileName;
    /** 服务器本地存储路径 */
    private String filePath;
    /** 下载地址（相对路径） */
    private String downloadUrl;
    /** 录音时长（秒） */
    private Integer duration;
    /** 上传时间（秒） */
    private Long createAt;
}
