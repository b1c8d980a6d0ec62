/*
 * Maps an open interface developer's corpId and appKey to a department, so calls made with those
 * credentials can be tied to deptId. Its creation time is in seconds.
 */
package com.galbevel.sound.broadcastcommon.dao.system;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 开发者账号（开放接口的 corpId/appKey 与所属部门）
 */
@Getter
@Setter
@Accessors(chain = true)
public class DeveloperManage implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 开发者ID */
    private Integer developerId;
    /** 企业ID */
    private String corpId;
    /** 应用Key */
    private String appKey;
    /** 所属部门ID */
    private Integer deptId;
    /** 创建时间（秒） */
    private Long createAt;
}
