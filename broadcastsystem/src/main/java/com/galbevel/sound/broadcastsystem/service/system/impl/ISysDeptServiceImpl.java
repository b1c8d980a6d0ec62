/*
 * Reads organisations through SysDeptMapper and checks them for use: a fixed inventory
 * organisation, a check of existence, enabled status and expiry, and a child list. It also
 * refreshes organisation expiry times after a licence update. For that it combines the licence
 * table value from SysPermMapper with the previous expiry still held in Redis under
 * ISysPermServiceImpl.LICENSE_EXPIRE_KEY.
 */
package com.galbevel.sound.broadcastsystem.service.system.impl;

import com.galbevel.sound.broadcastcommon.dao.system.SysDept;
import com.galbevel.sound.broadcastcommon.enums.system.EnumCommonStatus;
import com.galbevel.sound.broadcastcommon.exception.validate.ValidateException;
import com.galbevel.sound.broadcastcommon.redis.RedisCache;
import com.galbevel.sound.broadcastsystem.mapper.system.SysDeptMapper;
import com.galbevel.sound.broadcastsystem.mapper.system.SysPermMapper;
import com.galbevel.sound.broadcastsystem.service.system.ISysDeptService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 组织管理服务实现
 */
@Service
public class ISysDeptServiceImpl implements ISysDeptService {

    private static final Logger logger = LoggerFactory.getLogger(ISysDeptServiceImpl.class);

    /** 库存组织ID（新设备入库的组织，schema.sql 预置） */
    public static final Integer INVENTORY_DEPT_ID = 1;

    @Autowired
    SysDeptMapper sysDeptMapper;

    @Autowired
    SysPermMapper sysPermMapper;

    @Autowired
    RedisCache redisCache;

    /**
     * 查询库存组织；是否启用由调用方判断
     */
    @Override
    public SysDept selectInventoryDept() {
        // A missing organisation throws here, while checkDeptIsExistAndStatusWithExpire returns
        // null for the same case.
        SysDept dept = sysDeptMapper.selectDeptById(INVENTORY_DEPT_ID);
        if (dept == null) {
            throw new ValidateException("库存组织不存在");
        }
        return dept;
    }

    /**
     * 组织不存在、已禁用或已过期（expireTime 秒，为空则不过期）时返回null
     */
    @Override
    public SysDept checkDeptIsExistAndStatusWithExpire(Integer deptId) {
        if (deptId == null) {
            return null;
        }
        SysDept dept = sysDeptMapper.selectDeptById(deptId);
        if (dept == null) {
            logger.warn("组织不存在: " + deptId);
            return null;
        }
        if (!EnumCommonStatus.ENABLE.getCode().equals(dept.getUseStatus())) {
            logger.warn("组织已禁用: " + deptId);
            return null;
        }
        // Compared in epoch seconds, and an expiry equal to the current second already counts as
        // expired: expireTime 1000 with currentTimeMillis 1000400 gives 1000 <= 1000, so it is
        // expired.
        if (dept.getExpireTime() != null && dept.getExpireTime() <= System.currentTimeMillis() / 1000) {
            logger.warn("组织已过期: " + deptId);
            return null;
        }
        return dept;
    }

    /**
     * 查询组织的全部下级组织（不含自身）
     */
    @Override
    public List<SysDept> selectChildDeptList(Integer deptId) {
        return sysDeptMapper.selectChildDeptList(deptId);
    }

    /**
     * 远程更新系统授权后（在清除授权到期时间缓存之前调用）：各组织的到期时间不超过新授权的到期时间，
     * 原与旧授权到期时间（缓存 INTRANET_EXPIRE_LICENSE）一致的随新授权更新。未安装授权时无可刷新。
     */
    @Override
    public void updateDeptPermsBySysPerm() {
        Long licenseExpire = sysPermMapper.selectLicenseExpireTime();
        if (licenseExpire == null) {
            logger.warn("未安装系统授权，无需刷新组织授权信息");
            return;
        }
        Object cached = redisCache.getCacheObject(ISysPermServiceImpl.LICENSE_EXPIRE_KEY);
        // A missing or non-numeric cache value becomes null and reaches the mapper as "no previous
        // licence expiry".
        Long previousLicenseExpire = cached instanceof Number ? ((Number) cached).longValue() : null;
        // count is the number of rows the mapper reports as updated; it is only logged.
        int count = sysDeptMapper.updateDeptExpireTimeByLicense(licenseExpire, previousLicenseExpire);
        logger.info("按系统授权刷新组织到期时间: " + count + " 个组织");
    }
}
