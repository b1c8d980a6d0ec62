/*
 * Parameters for sending several audio files to a device in one command, as a list of
 * AudioUploadBean entries.
 */
package com.galbevel.sound.broadcastcommon.domain.device.operate;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * 批量上传音频文件的下发参数
 */
@Getter
@Setter
@Accessors(chain = true)
public class BatchAudioUploadBean implements Serializable {

    /**
     * Serialization version; the list elements are Serializable as well.
     */
    private static final long serialVersionUID = 1L;

    /** 上传文件列表 */
    private List<AudioUploadBean> audioUploadList;
}
