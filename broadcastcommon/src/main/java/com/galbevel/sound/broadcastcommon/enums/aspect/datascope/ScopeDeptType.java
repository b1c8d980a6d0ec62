package com.galbevel.sound.broadcastcommon.enums.aspect.datascope;

/**
 * 数据权限的部门范围（@DataScope 的 deptScope）。
 */
public enum ScopeDeptType {

    /** 本部门及其下级部门 */
    DATA_SCOPE_DEPT_AND_CHILD,
    /** 仅本部门 */
    DATA_SCOPE_DEPT,
}
