/*
 * One band of an adaptive-volume scheme, pairing an integer ambient range with a string volume.
 * Both VolumeAdaptationSchemaSetBean and VolumeAdaptationSchemaSetVO collect these bands in their
 * schema lists.
 */
package com.galbevel.sound.broadcastcommon.domain.device.operate;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 音量自适应的一个区间：环境音量在[min, max]时使用volume
 */
@Getter
@Setter
@Accessors(chain = true)
public class VolumeAdaptationSchemaInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 区间最小值 */
    private Integer min;

    /** 区间最大值 */
    private Integer max;

    /** 区间音量 */
    private String volume;
}
