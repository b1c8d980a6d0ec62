package com.galbevel.sound.broadcastcommon.domain.device.operate;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * 设备端音频文件列表（V2获取音频列表回复）
 */
@Getter
@Setter
@Accessors(chain = true)
public class AudioListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 音频文件列表 */
    private List<AudioInfoBean> audioList;
}
