package com.galbevel.sound.broadcastsystem.service.system;

import com.galbevel.sound.broadcastcommon.domain.system.perm.SysPlayPriorityVO;

/**
 * 系统授权服务
 */
public interface ISysPermService {

    /** 校验系统授权，未授权或已过期时抛出LicenseException */
    void validateLicenseExpire();

    /** 查询组织的播放优先级配置 */
    SysPlayPriorityVO selectPlayPriority(Integer deptId);
}
