package com.galbevel.sound.broadcastsystem.mapper.system;

import com.galbevel.sound.broadcastcommon.dao.system.SysDept;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 组织 数据层
 */
public interface SysDeptMapper {

    /**
     * 按ID查询未删除的组织
     */
    SysDept selectDeptById(Integer deptId);

    /**
     * 查询组织的全部下级组织（祖级列表 ancestors 含该组织）
     */
    List<SysDept> selectChildDeptList(Integer deptId);

    /**
     * 按系统授权到期时间刷新各组织的到期时间：超过授权到期时间的改为授权到期时间，
     * 原与旧授权到期时间一致的随授权一起更新
     *
     * @param licenseExpire         新授权到期时间（秒）
     * @param previousLicenseExpire 旧授权到期时间（秒），未知时为null
     * @return 更新的组织数
     */
    int updateDeptExpireTimeByLicense(@Param("licenseExpire") Long licenseExpire,
                                      @Param("previousLicenseExpire") Long previousLicenseExpire);
}
