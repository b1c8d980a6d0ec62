/*
 * Request to operate a device's info board with an operation type, the text, a font color and an
 * effect code. IoSignalInfoBoardVO reuses it for both ends of an IO trigger.
 */
package com.galbevel.sound.broadcastcommon.domain.vo.operate;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * 情报板操作请求
 */
@Getter
@Setter
@Accessors(chain = true)
public class InfoBoardOperateVO extends BaseOperateVO {

    private static final long serialVersionUID = 1L;

    /** 操作类型（EnumOperateType） */
    private Integer operateType;

    /** 显示内容 */
    private String content;

    /** 字体颜色（EnumFontColor），为空时为红色 */
    private String fontColor;

    /** 特效模式（EnumEffectType） */
    private Integer effectType;
}
