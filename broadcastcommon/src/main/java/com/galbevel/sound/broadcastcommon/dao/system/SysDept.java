/*
 * A department node in a tree: parentId points to the direct parent and ancestors lists every
 * ancestor ID, comma-separated. isDel set to 1 marks the row deleted without removing it, and
 * expireTime is in seconds.
 */
package com.galbevel.sound.broadcastcommon.dao.system;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 部门
 */
@Getter
@Setter
@Accessors(chain = true)
public class SysDept implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 部门ID */
    private Integer deptId;
    /** 上级部门ID */
    private Integer parentId;
    /** 祖级部门ID列表（逗号分隔） */
    private String ancestors;
    /** 部门名称 */
    private String deptName;
    /** 启用状态（见 EnumCommonStatus） */
    private Integer useStatus;
    /** 到期时间（秒） */
    private Long expireTime;
    /** 是否删除：0 否，1 是 */
    private Integer isDel;
    /** 创建时间（秒） */
    private Long createAt;
}
