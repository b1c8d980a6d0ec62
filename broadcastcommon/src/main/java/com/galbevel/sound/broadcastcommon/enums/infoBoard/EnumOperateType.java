/*
 * Defines info-board operations by id, each carrying a description and the screen status the
 * operation leaves behind, so callers read getStatus after an operation instead of mapping ids to
 * states themselves.
 */
package com.galbevel.sound.broadcastcommon.enums.infoBoard;

/**
 * 情报板操作类型（operateType）。
 * status 为操作后的屏幕状态（InfoBoardInfo.screenStatus / InfoBoard.screenStatus）：1 开屏，0 关屏。
 * 非 ROWTWO 操作以 des 作为下发内容。
 */
public enum EnumOperateType {

    /** 开屏 */
    OPENSCREEN(1, "开屏", 1),
    /** 关屏 */
    CLOSESCREEN(2, "关屏", 0),
    /** 双行文字显示 */
    ROWTWO(3, "双行显示", 1),
    ;

    private final Integer id;
    private final String des;
    /**
     * OPENSCREEN and ROWTWO both carry 1, so the status alone cannot tell which of them ran; only
     * CLOSESCREEN carries 0.
     */
    private final Integer status;

    EnumOperateType(Integer id, String des, Integer status) {
        this.id = id;
        this.des = des;
        this.status = status;
    }

    public Integer getId() {
        return id;
    }

    public String getDes() {
        return des;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * 按操作编号查找，空值或未知返回 null
     */
    public static EnumOperateType find(Integer id) {
        if (id == null) {
            return null;
        }
        for (EnumOperateType item : EnumOperateType.values()) {
            if (item.getId().equals(id)) {
                return item;
            }
        }
        return null;
    }
}
