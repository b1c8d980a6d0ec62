/*
 * Role codes run from 0 to 3, with ALL at 0; there is no find method, so callers compare a stored
 * roleId with getCode themselves.
 */
package com.galbevel.sound.broadcastcommon.enums.user;

/**
 * 用户角色（SysUser.roleId 存 code）。ALL 仅用于 @Access，表示不限角色。
 */
public enum EnumUserRole {

    /** 不限角色 */
    ALL(0, "全部"),
    /** 超级管理员 */
    SUPER(1, "超级管理员"),
    /** 管理员 */
    ADMIN(2, "管理员"),
    /** 操作员 */
    OPERATOR(3, "操作员"),
    ;

    private final Integer code;
    private final String name;

    EnumUserRole(Integer code, String name) {
        this.code = code;
        this.name = name;
    }

    public Integer getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
