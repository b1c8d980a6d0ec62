/*
 * Pairs a play-status code with a priority value. A list of these in SysPlayPriorityVO forms one
 * organization's priority setting.
 */
package com.galbevel.sound.broadcastcommon.domain.system.perm;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 播放状态的优先级
 */
@Getter
@Setter
@Accessors(chain = true)
public class PlayPriorityVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 播放状态（EnumPlayStatus） */
    private Integer id;

    /** 优先级 */
    private Integer priority;
}
