package com.galbevel.sound.broadcastsystem.service.infoboard.impl;

import com.galbevel.sound.broadcastcommon.domain.device.operate.InfoBoardOperateBean;
import com.galbevel.sound.broadcastcommon.enums.infoBoard.EnumEffectType;
import com.galbevel.sound.broadcastcommon.enums.infoBoard.EnumFontColor;
import com.galbevel.sound.broadcastcommon.enums.infoBoard.EnumOperateType;
import com.galbevel.sound.broadcastcommon.exception.validate.ValidateException;

/**
 * 情报板服务实现
 */
public class IInfoBoardServiceImpl {

    public IInfoBoardServiceImpl() {
    }

    /**
     * 由操作参数生成情报板指令（ledCommand），显示文字另由 showContent 下发。
     * 格式为分号分隔的 key=value：
     * 开屏/关屏只有 operate，例如 "operate=1"；
     * 双行显示再带特效、字体颜色（空时为红色）、屏幕类型和尺寸，例如
     * "operate=3;effect=2;color=FF0000;screenType=1;screenSize=128*64"（缺省的项不写）。
     */
    public String getCommand(InfoBoardOperateBean infoBoardOperateBean) {
        EnumOperateType enumOperateType = EnumOperateType.find(infoBoardOperateBean.getOperateType());
        if (enumOperateType == null) {
            throw new ValidateException("无效的操作");
        }
        StringBuilder command = new StringBuilder("operate=").append(enumOperateType.getId());
        if (enumOperateType.equals(EnumOperateType.ROWTWO)) {
            EnumEffectType enumEffectType = EnumEffectType.find(infoBoardOperateBean.getEffectType());
            if (enumEffectType != null) {
                command.append(";effect=").append(enumEffectType.getId());
            }
            EnumFontColor enumFontColor = EnumFontColor.find(infoBoardOperateBean.getFontColor());
            command.append(";color=").append(enumFontColor != null ? enumFontColor.getCmd() : EnumFontColor.RED.getCmd());
            if (infoBoardOperateBean.getScreenType() != null) {
                command.append(";screenType=").append(infoBoardOperateBean.getScreenType());
            }
            if (infoBoardOperateBean.getScreenSize() != null && !infoBoardOperateBean.getScreenSize().isEmpty()) {
                command.append(";screenSize=").append(infoBoardOperateBean.getScreenSize());
            }
        }
        return command.toString();
    }
}
