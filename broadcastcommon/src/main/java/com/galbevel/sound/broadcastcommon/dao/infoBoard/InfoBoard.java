package com.galbevel.sound.broadcastcommon.dao.infoBoard;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 情报板（挂接在设备上的 LED 屏）
 */
@Getter
@Setter
@Accessors(chain = true)
public class InfoBoard implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 情报板ID */
    private Long infoBoardId;
    /** 设备编号 */
    private String deviceCode;
    /** 屏幕类型（见 EnumScreenType） */
    private Integer screenType;
    /** 屏幕尺寸 */
    private String screenSize;
    /** 屏幕状态：1 开屏，0 关屏（见 EnumOperateType.status） */
    private Integer screenStatus;
    /** 最近操作类型（见 EnumOperateType） */
    private Integer operateType;
    /** 显示内容 */
    private String content;
    /** 字体颜色（见 EnumFontColor） */
    private String fontColor;
    /** 显示特效（见 EnumEffectType） */
    private Integer effectType;
    /** 创建时间（秒） */
    private Long createAt;
}
