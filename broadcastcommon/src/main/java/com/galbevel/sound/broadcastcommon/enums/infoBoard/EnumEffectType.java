/*
 * Lists the six info-board display effects keyed by ids 1 to 6, each with a Chinese description.
 * find walks every constant and compares ids by value, returning null for null or an id outside
 * 1–6, e.g. find(0) or find(7).
 */
package com.galbevel.sound.broadcastcommon.enums.infoBoard;

/**
 * 情报板显示特效（effectType）。
 */
public enum EnumEffectType {

    /** 静止显示 */
    STATIC(1, "静止显示"),
    /** 向左移动 */
    LEFTMOVE(2, "向左移动"),
    /** 向右移动 */
    RIGHTMOVE(3, "向右移动"),
    /** 向上移动 */
    UPMOVE(4, "向上移动"),
    /** 向下移动 */
    DOWNMOVE(5, "向下移动"),
    /** 闪烁 */
    FLASH(6, "闪烁"),
    ;

    private final Integer id;
    private final String des;

    EnumEffectType(Integer id, String des) {
        this.id = id;
        this.des = des;
    }

    public Integer getId() {
        return id;
    }

    public String getDes() {
        return des;
    }

    /**
     * 按特效编号查找，空值或未知返回 null
     */
    public static EnumEffectType find(Integer id) {
        if (id == null) {
            return null;
        }
        for (EnumEffectType item : EnumEffectType.values()) {
            if (item.getId().equals(id)) {
                return item;
            }
        }
        return null;
    }
}
