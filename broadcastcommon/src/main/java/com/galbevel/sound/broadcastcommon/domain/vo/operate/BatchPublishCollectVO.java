/*
 * Groups one device with its list of PublishBeanEntity commands in a batch and the CommonResponse
 * recording the outcome, so batch work can be tracked device by device. Default Java serialization
 * of this object also serializes the Device, command and response instances it holds.
 */
package com.galbevel.sound.broadcastcommon.domain.vo.operate;

import com.galbevel.sound.broadcastcommon.core.domain.CommonResponse;
import com.galbevel.sound.broadcastcommon.dao.device.Device;
import com.galbevel.sound.broadcastcommon.domain.device.operate.PublishBeanEntity;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * 单台设备的批量下发：设备、指令列表与执行结果
 */
@Getter
@Setter
@Accessors(chain = true)
public class BatchPublishCollectVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 设备信息 */
    private Device device;

    /** 下发指令列表 */
    private List<PublishBeanEntity> publishVOList;

    /** 执行结果 */
    private CommonResponse commonResponse;
}
