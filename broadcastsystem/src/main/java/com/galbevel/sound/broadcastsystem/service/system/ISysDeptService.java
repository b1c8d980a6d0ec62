package com.galbevel.sound.broadcastsystem.service.system;

import com.galbevel.sound.broadcastcommon.dao.system.SysDept;

import java.util.List;

/**
 * 组织管理服务
 */
public interface ISysDeptService {

    /** 查询库存组织（新设备入库的组织） */
    SysDept selectInventoryDept();

    /** 查询组织并校验其存在、启用且未过期，不满足时返回null或抛出异常 */
    SysDept checkDeptIsExistAndStatusWithExpire(Integer deptId);

    /** 查询组织的子组织列表 */
    List<SysDept> selectChildDeptList(Integer deptId);

    /** 系统授权远程更新后刷新各组织的授权信息 */
    void updateDeptPermsBySysPerm();
}
