/*
 * Ties each of the three relay power outputs to its numeric id and its V1 port name, so one port
 * can be addressed either by RelayInfo id or by name. find resolves ids 1 to 3, and getRelayList
 * builds a list that sets every port to a single status.
 */
package com.galbevel.sound.broadcastcommon.enums.relay;

import com.galbevel.sound.broadcastcommon.domain.device.RelayInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 继电器（电源）端口。id 为 RelayInfo.id；port 为 V1 协议 portList 中的端口名，
 * 与开机上报的 v5、v12、v24 字段对应。
 */
public enum EnumRelayPort {

    /** 第一路：5V 电源 */
    PORTONE(1, "v5", "5V电源"),
    /** 第二路：12V 电源 */
    PORTTWO(2, "v12", "12V电源"),
    /** 第三路：24V 电源 */
    PORTTHREE(3, "v24", "24V电源"),
    ;

    private final Integer id;
    private final String port;
    private final String des;

    EnumRelayPort(Integer id, String port, String des) {
        this.id = id;
        this.port = port;
        this.des = des;
    }

    public Integer getId() {
        return id;
    }

    public String getPort() {
        return port;
    }

    public String getDes() {
        return des;
    }

    /**
     * 按端口编号（RelayInfo.id）查找，空值或未知返回 null
     */
    public static EnumRelayPort find(Integer id) {
        if (id == null) {
            return null;
        }
        for (EnumRelayPort item : EnumRelayPort.values()) {
            if (item.getId().equals(id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * 所有端口设为同一状态的继电器列表（按枚举顺序），relayMode 不设置（校验时默认 CUSTOM）
     *
     * @param relayStatus 继电器状态，见 EnumRelayStatus
     */
    public static List<RelayInfo> getRelayList(Integer relayStatus) {
        List<RelayInfo> relayList = new ArrayList<>();
        for (EnumRelayPort item : EnumRelayPort.values()) {
            // A fresh list and fresh RelayInfo objects are built on each call, so callers may
            // modify them; with relayStatus 1 the result holds ids 1, 2 and 3, each with status 1
            // and no relayMode.
            relayList.add(new RelayInfo().setId(item.getId()).setRelayStatus(relayStatus));
        }
        return relayList;
    }
}
