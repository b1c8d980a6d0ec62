package com.galbevel.sound.broadcastcommon.dao.device;

import com.galbevel.sound.broadcastcommon.core.domain.BaseEntity;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * 设备（广播终端）
 * <p>
 * V1/V2 开机上报（StartInfo）、V1 心跳（HelloInfo）与开放接口查询条件（OpenQueryDeviceVO、
 * CloudQueryDeviceVO、CloudBaseOperateVO）会按同名同类型属性拷贝到本类。
 * 云端接口的 snCode 即设备编号：getSnCode/setSnCode 读写 deviceCode，不是单独的列。
 */
@Getter
@Setter
@Accessors(chain = true)
public class Device extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 设备ID */
    private Long deviceId;
    /** 设备编号（IMEI） */
    private String deviceCode;
    /** 设备名称 */
    private String deviceName;
    /** 所属部门ID */
    private Integer deptId;
    /** 所属部门名称 */
    private String deptName;
    /** 平台连接ID */
    private Integer platformId;
    /** 硬件型号（见 EnumHardwareModel） */
    private Integer hardwareModelId;
    /** 硬件版本 */
    private String hardwareVersion;
    /** 硬件发布时间 */
    private String hardwareReleaseTime;
    /** 代码（固件）版本，V1 1.x 版本末段补零，如 1.2.03 */
    private String codeVersion;
    /** 核心版本 */
    private String coreVersion;
    /** 物联网功能配置（见 EnumIotVersion，多个用 "_" 连接） */
    private String iotVersion;
    /** SIM卡号（ICCID） */
    private String sim;
    /** IP地址 */
    private String ipAddress;
    /** 剩余存储空间 */
    private String freeSpace;
    /** 当前音量 */
    private String volume;
    /** 波特率 */
    private Integer baud;
    /** 信号强度 */
    private Integer rssi;
    /** 经度 */
    private String lng;
    /** 纬度 */
    private String lat;
    /** 分辨率 */
    private String byRes;
    /** 继电器（电源）状态列表，RelayInfo 列表JSON */
    private String relayList;
    /** 运行状态（见 EnumRunStatus） */
    private Integer runStatus;
    /** 播放状态（见 EnumPlayStatus） */
    private Integer playStatus;
    /** 使用状态（见 EnumUseStatus） */
    private Integer useStatus;
    /** 最近上线时间 */
    private String avMachTime;
    /** 最近离线时间 */
    private String offlineTime;
    /** 创建时间（秒） */
    private Long createAt;
    /** 是否删除：0 否，1 是 */
    private Integer isDel;

    /** 查询条件：设备编号列表 */
    private List<String> deviceCodeList;
    /** 查询条件：播放状态列表 */
    private List<Integer> playStatusList;

    /**
     * 云端接口设备序列号，即设备编号
     */
    public String getSnCode() {
        return deviceCode;
    }

    /**
     * 云端接口设备序列号，写入设备编号
     */
    public Device setSnCode(String snCode) {
        this.deviceCode = snCode;
        return this;
    }
}
