package com.galbevel.sound.broadcastcommon.validated;

/**
 * 校验分组: 查询列表
 */
public interface QueryList {
}
