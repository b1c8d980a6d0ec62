/*
 * Codes 1 to 6 for how an alarm strategy was issued or how a pending alarm was handled. find turns
 * a stored code back into a constant with a linear scan.
 */
package com.galbevel.sound.broadcastcommon.enums.alarm;

/**
 * 预警策略下发方式，以及待处置告警的人工处理方式。
 */
public enum EnumIssueType {

    /** 手动下发 */
    MANUAL(1, "手动下发"),
    /** 自动下发（告警联动） */
    AUTO(2, "自动下发"),
    /** 预警到期自动恢复 */
    AUTORESTORE(3, "自动恢复"),
    /** 人工确认告警并下发 */
    MANUALCONFIRM(4, "人工确认"),
    /** 人工放弃处置 */
    MANUALABANDON(5, "人工放弃"),
    /** 人工恢复 */
    MANUALRESTORE(6, "人工恢复"),
    ;

    private final Integer code;
    private final String name;

    EnumIssueType(Integer code, String name) {
        this.code = code;
        this.name = name;
    }

    public Integer getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * 按编码查找，空值或未知编码返回 null
     */
    public static EnumIssueType find(Integer code) {
        // Returning early keeps null distinct from an unknown code only in intent; both end as
        // null for the caller.
        if (code == null) {
            return null;
        }
        for (EnumIssueType item : EnumIssueType.values()) {
            // equals compares values, so a code read from storage matches even as a different
            // Integer instance. For example, find(4) returns MANUALCONFIRM, while find(7) matches
            // nothing and returns null.
            if (item.getCode().equals(code)) {
                return item;
            }
        }
        return null;
    }
}
