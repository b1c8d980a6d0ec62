/*
 * Parameters for one information-board operation: target device, operation type, text, font
 * colour, effect, screen type and size, and a raw board command string. Several fields are enum
 * codes held as integers or strings.
 */
package com.galbevel.sound.broadcastcommon.domain.device.operate;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 情报板操作下发参数
 */
@Getter
@Setter
@Accessors(chain = true)
public class InfoBoardOperateBean implements Serializable {

    /**
     * Serialization version for this operation payload.
     */
    private static final long serialVersionUID = 1L;

    /** 设备编号 */
    private String deviceCode;

    /** 操作类型（EnumOperateType） */
    private Integer operateType;

    /** 显示内容 */
    private String content;

    /** 字体颜色（EnumFontColor） */
    private String fontColor;

    /** 特效模式（EnumEffectType） */
    private Integer effectType;

    /** 屏幕类型（EnumScreenType） */
    private Integer screenType;

    /** 屏幕尺寸 */
    private String screenSize;

    /** 情报板指令 */
    private String command;
}
