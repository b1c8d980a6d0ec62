package com.galbevel.sound.broadcastsystem.service.system;

import com.galbevel.sound.broadcastcommon.domain.system.SignatureDto;

/**
 * 系统工具服务
 */
public interface ISystemService {

    /** 按appKey和随机字符串生成签名 */
    String generateSignature(SignatureDto signatureDto);

    /** 程序关闭时清理临时缓存 */
    void deleteTemporaryCache();
}
