/*
 * Request to configure an Hk signal controller on the device from BaseOperateVO, by sending a list
 * of HkSignalSetInfoBean screen configurations.
 */
package com.galbevel.sound.broadcastcommon.domain.vo.operate;

import com.galbevel.sound.broadcastcommon.domain.device.operate.HkSignalSetInfoBean;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.util.List;

/**
 * 海信/海康信号机配置请求
 */
@Getter
@Setter
@Accessors(chain = true)
public class HkSignalSetVO extends BaseOperateVO {

    private static final long serialVersionUID = 1L;

    /** 屏幕配置列表 */
    private List<HkSignalSetInfoBean> configList;
}
