/*
 * One device's audio upload task, whose AudioUploadRecord supplies both the media file data it
 * inherits from MediaInfo and the target storage name.
 */
package com.galbevel.sound.broadcastcommon.domain.async.task;

import com.galbevel.sound.broadcastcommon.dao.mediaLibrary.AudioUploadRecord;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * 批量音频上传任务
 */
@Getter
@Setter
@Accessors(chain = true)
public class AudioUploadEntity extends BaseTaskEntity {

    private static final long serialVersionUID = 1L;

    /** 音频上传记录 */
    private AudioUploadRecord audioUploadRecord;
}
