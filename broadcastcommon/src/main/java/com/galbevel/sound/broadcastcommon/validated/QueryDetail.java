package com.galbevel.sound.broadcastcommon.validated;

/**
 * 校验分组: 查询详情
 */
public interface QueryDetail {
}
