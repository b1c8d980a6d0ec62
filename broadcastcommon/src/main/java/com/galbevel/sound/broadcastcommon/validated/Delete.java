package com.galbevel.sound.broadcastcommon.validated;

/**
 * 校验分组: 删除
 */
public interface Delete {
}
