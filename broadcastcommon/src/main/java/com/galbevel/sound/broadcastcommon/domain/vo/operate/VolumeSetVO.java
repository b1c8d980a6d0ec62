/*
 * Request to set the volume of the device from BaseOperateVO. The value stays a string, as in
 * VolumeSetBean.
 */
package com.galbevel.sound.broadcastcommon.domain.vo.operate;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * 音量设置请求
 */
@Getter
@Setter
@Accessors(chain = true)
public class VolumeSetVO extends BaseOperateVO {

    private static final long serialVersionUID = 1L;

    /** 音量 */
    private String volume;
}
