package com.galbevel.sound.broadcastcommon.dao.mediaLibrary;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 媒体库音频文件
 */
@Getter
@Setter
@Accessors(chain = true)
public class MediaInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 媒体文件ID */
    private Long mediaId;
    /** 原始文件名 */
    private String originName;
    /** 音频文件名（存储名，如 "<md5>.mp3"） */
    private String audioName;
    /** 文件格式（扩展名） */
    private String format;
    /** 来源类型（见 EnumSourceType） */
    private Integer sourceType;
    /** 服务器本地存储路径 */
    private String audioPath;
    /** 文件大小（字节） */
    private String audioSize;
    /** 音频时长（秒） */
    private String duration;
    /** 下载地址 */
    private String downloadUrl;
    /** 所属部门ID */
    private Integer deptId;
    /** 所属部门名称 */
    private String deptName;
    /** 创建人（用户ID） */
    private Long createBy;
    /** 创建时间（秒） */
    private Long createAt;
    /** 是否删除：0 否，1 是 */
    private Integer isDel;
}
