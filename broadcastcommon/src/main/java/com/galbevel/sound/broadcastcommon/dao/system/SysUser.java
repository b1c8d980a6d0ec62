/*
 * A minimal user view holding the ID, login name, department and a role number that matches an
 * EnumUserRole code.
 */
package com.galbevel.sound.broadcastcommon.dao.system;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 系统用户
 */
@Getter
@Setter
@Accessors(chain = true)
public class SysUser implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 用户ID */
    private Long userId;
    /** 用户名 */
    private String userName;
    /** 所属部门ID */
    private Integer deptId;
    /** 角色（见 EnumUserRole 的 code） */
    private Integer roleId;
}
