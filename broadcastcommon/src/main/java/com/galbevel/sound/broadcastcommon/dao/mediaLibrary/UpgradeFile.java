/*
 * Describes a device upgrade file kept on the server under filePath. Unlike the relative download
 * paths of recordings, downloadUrl here is an absolute address handed to devices as is.
 */
package com.galbevel.sound.broadcastcommon.dao.mediaLibrary;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 设备升级文件
 */
@Getter
@Setter
@Accessors(chain = true)
public class UpgradeFile implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 升级文件ID */
    private Long upgradeFileId;
    /** 原始文件名 */
    private String originName;
    /** 文件名 */
    private String fileName;
    /** 服务器本地存储路径 */
    private String filePath;
    /** 下载地址（设备直接使用，绝对地址） */
    private String downloadUrl;
    /** 创建时间（秒） */
    private Long createAt;
}
