/*
 * Reads and updates the information-board row linked to a device, and builds the text command sent
 * to the board. updateInfoBoardShow and getCommand both resolve the operate type with
 * EnumOperateType.find, and only the two-row display type (ROWTWO) adds text, colour and effect
 * settings. The two update methods return silently on input they cannot use, while
 * validateIsExistInfoBoard and getCommand throw ValidateException. getCommand is the only public
 * method not declared on IInfoBoardService.
 */
package com.galbevel.sound.broadcastsystem.service.infoboard.impl;

import com.galbevel.sound.broadcastcommon.dao.infoBoard.InfoBoard;
import com.galbevel.sound.broadcastcommon.domain.device.operate.InfoBoardOperateBean;
import com.galbevel.sound.broadcastcommon.enums.infoBoard.EnumEffectType;
import com.galbevel.sound.broadcastcommon.enums.infoBoard.EnumFontColor;
import com.galbevel.sound.broadcastcommon.enums.infoBoard.EnumOperateType;
import com.galbevel.sound.broadcastcommon.exception.validate.ValidateException;
import com.galbevel.sound.broadcastcommon.utils.StringUtils;
import com.galbevel.sound.broadcastsystem.mapper.infoboard.InfoBoardMapper;
import com.galbevel.sound.broadcastsystem.service.infoboard.IInfoBoardService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 情报板服务实现（getCommand 不依赖注入，可直接 new 使用）
 */
@Service
public class IInfoBoardServiceImpl implements IInfoBoardService {

    @Autowired
    InfoBoardMapper infoBoardMapper;

    @Override
    public InfoBoard validateIsExistInfoBoard(String deviceCode) {
        // An empty code skips the query and ends in the same "not configured" error as a device
        // with no board row.
        InfoBoard infoBoard = StringUtils.isEmpty(deviceCode) ? null : infoBoardMapper.selectInfoBoardByDeviceCode(deviceCode);
        if (infoBoard == null) {
            throw new ValidateException("设备未配置情报板");
        }
        return infoBoard;
    }

    /**
     * 记下情报板当前显示：操作类型及其屏幕状态；双行显示时另记文字、字体颜色和特效
     */
    @Override
    public void updateInfoBoardShow(InfoBoardOperateBean infoBoardOperateBean) {
        EnumOperateType enumOperateType = EnumOperateType.find(infoBoardOperateBean.getOperateType());
        // An unknown operate type or an empty code drops the update silently, whereas getCommand
        // throws for an unknown type.
        if (enumOperateType == null || StringUtils.isEmpty(infoBoardOperateBean.getDeviceCode())) {
            return;
        }
        // Screen status is taken from the enum entry of the operate type, not from the caller, so
        // it always matches the operation.
        InfoBoard update = new InfoBoard().setDeviceCode(infoBoardOperateBean.getDeviceCode())
                .setOperateType(enumOperateType.getId())
                .setScreenStatus(enumOperateType.getStatus());
        // For other operate types, content, font colour and effect stay null on the update object.
        if (enumOperateType.equals(EnumOperateType.ROWTWO)) {
            update.setContent(infoBoardOperateBean.getContent())
                    .setFontColor(infoBoardOperateBean.getFontColor())
                    .setEffectType(infoBoardOperateBean.getEffectType());
        }
        infoBoardMapper.updateInfoBoardByDeviceCode(update);
    }

    @Override
    public void updateInfoBoardScreenStatus(String deviceCode, Integer screenStatus) {
        // Returns early rather than sending an update that carries only the device code.
        if (StringUtils.isEmpty(deviceCode) || screenStatus == null) {
            return;
        }
        infoBoardMapper.updateInfoBoardByDeviceCode(new InfoBoard().setDeviceCode(deviceCode).setScreenStatus(screenStatus));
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
        // The operate id from the enum always comes first; every later item is prefixed with ";".
        StringBuilder command = new StringBuilder("operate=").append(enumOperateType.getId());
        if (enumOperateType.equals(EnumOperateType.ROWTWO)) {
            // An effect value that EnumEffectType.find does not recognise is left out of the
            // command rather than rejected.
            EnumEffectType enumEffectType = EnumEffectType.find(infoBoardOperateBean.getEffectType());
            if (enumEffectType != null) {
                command.append(";effect=").append(enumEffectType.getId());
            }
            EnumFontColor enumFontColor = EnumFontColor.find(infoBoardOperateBean.getFontColor());
            // For ROWTWO the colour item is always present; an unrecognised font colour falls back
            // to the RED command value.
            command.append(";color=").append(enumFontColor != null ? enumFontColor.getCmd() : EnumFontColor.RED.getCmd());
            if (infoBoardOperateBean.getScreenType() != null) {
                command.append(";screenType=").append(infoBoardOperateBean.getScreenType());
            }
            // Both a null and an empty size are skipped, so the command never ends in
            // "screenSize=" with no value.
            if (infoBoardOperateBean.getScreenSize() != null && !infoBoardOperateBean.getScreenSize().isEmpty()) {
                command.append(";screenSize=").append(infoBoardOperateBean.getScreenSize());
            }
        }
        return command.toString();
    }
}
