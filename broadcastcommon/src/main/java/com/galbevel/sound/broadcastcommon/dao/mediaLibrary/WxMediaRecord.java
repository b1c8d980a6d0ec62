/*
 * Records one voice file fetched by its serverId media ID and saved on the server, with the
 * relative path for downloading it and the fetch time in seconds.
 */
package com.galbevel.sound.broadcastcommon.dao.mediaLibrary;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 微信语音下载记录
 */
@Getter
@Setter
@Accessors(chain = true)
public class WxMediaRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 记录ID */
    private Long id;
    /** 微信媒体ID（serverId） */
    private String serverId;
    /** 文件名 */
    private String fileName;
    /** 服务器本地存储路径 */
    private String filePath;
    /** 下载地址（相对路径） */
    private String downloadUrl;
    /** 下载时间（秒） */
    private Long createAt;
}
