package com.galbevel.sound.broadcastsystem.mapper.system;

/**
 * 系统授权 数据层
 */
public interface SysPermMapper {

    /**
     * 查询已安装的系统授权的到期时间（秒），未安装授权时为null
     */
    Long selectLicenseExpireTime();
}
