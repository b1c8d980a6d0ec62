/*
 * Request carrying the scheduled reboot entries, as strings, to set on the device from
 * BaseOperateVO.
 */
package com.galbevel.sound.broadcastcommon.domain.vo.operate;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.util.List;

/**
 * 定时重启任务设置请求
 */
@Getter
@Setter
@Accessors(chain = true)
public class RebootTaskSetVO extends BaseOperateVO {

    private static final long serialVersionUID = 1L;

    /** 定时重启任务列表 */
    private List<String> rebootTaskList;
}
