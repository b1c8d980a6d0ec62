/*
 * Bundles, for one device in a zone, the three tasks an alert issue may send it: audio playback,
 * relay switching and info board content. Each task extends BaseTaskEntity, so after it runs it
 * holds its own device and CommonResponse result beside the device field here.
 */
package com.galbevel.sound.broadcastcommon.domain.alarm.issue;

import com.galbevel.sound.broadcastcommon.dao.device.Device;
import com.galbevel.sound.broadcastcommon.domain.async.task.AudioPlayEntity;
import com.galbevel.sound.broadcastcommon.domain.async.task.InfoBoardOperateEntity;
import com.galbevel.sound.broadcastcommon.domain.async.task.RelayOperateEntity;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 单台设备的预警下发任务: 设备与音频/继电器/情报板三路命令(不下发的一路为 null)
 */
@Getter
@Setter
@Accessors(chain = true)
public class AlarmDeviceIssueEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 设备 */
    private Device device;

    /** 音频播放任务 */
    private AudioPlayEntity audioPlayEntity;

    /** 继电器操作任务 */
    private RelayOperateEntity relayOperateEntity;

    /** 情报板下发任务 */
    private InfoBoardOperateEntity infoBoardOperateEntity;
}
