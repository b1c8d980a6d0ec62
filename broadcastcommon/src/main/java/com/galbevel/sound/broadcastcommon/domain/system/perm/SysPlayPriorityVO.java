/*
 * Wraps the PlayPriorityVO entries that give, for each play-status code, the priority an
 * organization assigns to it.
 */
package com.galbevel.sound.broadcastcommon.domain.system.perm;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * 组织的播放优先级配置
 */
@Getter
@Setter
@Accessors(chain = true)
public class SysPlayPriorityVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 各播放状态的优先级 */
    private List<PlayPriorityVO> priorityList;
}
