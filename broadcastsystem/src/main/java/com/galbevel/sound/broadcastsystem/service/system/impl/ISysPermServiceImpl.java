/*
 * Checks the system licence expiry and builds the play-status priority list. The expiry, in epoch
 * seconds, is read from Redis first, or from the licence table through SysPermMapper on a miss,
 * and then cached for one hour under a key that ISysDeptServiceImpl also reads.
 */
package com.galbevel.sound.broadcastsystem.service.system.impl;

import com.galbevel.sound.broadcastcommon.domain.system.perm.PlayPriorityVO;
import com.galbevel.sound.broadcastcommon.domain.system.perm.SysPlayPriorityVO;
import com.galbevel.sound.broadcastcommon.enums.device.EnumPlayStatus;
import com.galbevel.sound.broadcastcommon.exception.access.LicenseException;
import com.galbevel.sound.broadcastcommon.redis.RedisCache;
import com.galbevel.sound.broadcastsystem.mapper.system.SysPermMapper;
import com.galbevel.sound.broadcastsystem.service.system.ISysPermService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 系统授权服务实现
 */
@Service
public class ISysPermServiceImpl implements ISysPermService {

    /** 系统授权到期时间（秒）的缓存键，远程更新授权后由键过期监听清除 */
    public static final String LICENSE_EXPIRE_KEY = "INTRANET_EXPIRE_LICENSE";

    /** 授权到期时间的缓存有效期（小时） */
    private static final Integer LICENSE_EXPIRE_CACHE_HOURS = 1;

    @Autowired
    SysPermMapper sysPermMapper;

    @Autowired
    RedisCache redisCache;

    /**
     * 取授权到期时间（先缓存，后授权表）；未安装授权或已过期时抛出LicenseException
     */
    @Override
    public void validateLicenseExpire() {
        Object cached = redisCache.getCacheObject(LICENSE_EXPIRE_KEY);
        // A value that is absent or not a Number counts as a cache miss and triggers the database
        // read.
        Long expireTime = cached instanceof Number ? ((Number) cached).longValue() : null;
        if (expireTime == null) {
            expireTime = sysPermMapper.selectLicenseExpireTime();
            if (expireTime == null) {
                throw new LicenseException("系统未授权，请联系管理员安装授权");
            }
            // Only a found expiry is cached, so on an unlicensed system every call queries the
            // table.
            redisCache.setCacheObject(LICENSE_EXPIRE_KEY, expireTime, LICENSE_EXPIRE_CACHE_HOURS, TimeUnit.HOURS);
        }
        // Expired once the stored second is at or before now: an expiry of 500 fails as soon as
        // currentTimeMillis reaches 500000.
        if (expireTime <= System.currentTimeMillis() / 1000) {
            throw new LicenseException("系统授权已过期，请联系管理员更新授权");
        }
    }

    /**
     * 各播放状态的优先级（EnumPlayStatus 的默认优先级，组织无单独配置）
     */
    @Override
    public SysPlayPriorityVO selectPlayPriority(Integer deptId) {
        List<PlayPriorityVO> priorityList = new ArrayList<>();
        // Adds one entry per EnumPlayStatus constant in declaration order, taking the id from its
        // status and the priority from its default priority.
        for (EnumPlayStatus enumPlayStatus : EnumPlayStatus.values()) {
            priorityList.add(new PlayPriorityVO()
                    .setId(enumPlayStatus.getStatus())
                    .setPriority(enumPlayStatus.getPriority()));
        }
        return new SysPlayPriorityVO().setPriorityList(priorityList);
    }
}
