/*
 * Maps each MQTT command exchanged with devices to a numeric id, the command string used on the
 * wire, a Chinese description, a version and a type. The two device-initiated reports, start and
 * hello, have the type active and the rest passive. find and findById look up a constant by string
 * or by id with a linear scan over values(), and return null when nothing matches. The setters
 * change the single shared constant, so a change is seen by every caller in the JVM, including
 * later lookups.
 */
package com.galbevel.sound.messageplatform.enums;

public enum EnumMqttCmd {

    /**
     * Ids are not contiguous (2, 4, 7, 8, ...), so they cannot stand in for ordinal(), and
     * findById has to search.
     */
    START(2, "start", "开机信息上报", "3.0.0","active"),
    HELLO(4, "hello", "心跳信息上报", "3.0.0","active"),
    AUDIOUPLOAD(7, "audioUpload", "文件上传", "3.0.0","passive"),
    REBOOT(8, "reboot", "设备重启", "3.0.0","passive"),
    VOLUMESET(9, "volumeSet", "调节音量", "3.0.0","passive"),
    RELAYSET(10, "relaySet", "电源操作", "3.0.0","passive"),
    AUDIOSTOP(13, "audioStop", "停止播放", "3.0.0","passive"),
    AUDIOPLAY(14, "audioPlay", "音频播放", "3.0.0","passive"),
    RECORDPLAY(15, "recordPlay", "录音喊话", "3.0.0","passive"),
    TTSPLAY(16, "ttsPlay", "语音合成", "3.0.0","passive"),
    INFOBOARDSET(21, "infoBoardSet", "情报板设置", "3.0.0","passive"),
    AUDIODELETE(22, "audioDelete", "文件删除", "3.0.0","passive"),
    MICRECORD(26, "micRecord", "录音文件采集上传", "3.0.0","passive"),
    AXSIGNALSET(27, "axSignalSet", "通用信号机配置", "3.0.0","passive"),
    GETAUDIOLIST(28, "getAudioList", "获取设备端音频文件列表", "3.0.0","passive"),
    BATCHUPLOAD(29, "batchUpload", "批量上传文件", "3.0.0","passive"),
    GETDEVICEBASEINFO(31, "getDeviceBaseInfo", "获取设备信息", "3.0.0","passive"),
    HKSIGNALSET(35, "hkSignalSet", "海康信号机配置", "3.0.0","passive"),
    FLASHFOEMAT(36, "flashFormat", "格式化存储", "3.0.0","passive"),
    IOSIGNALSET(37, "ioSignalSet", "IO配置", "3.0.0","passive"),
    RESTORE(39, "restore", "恢复出厂设置", "3.0.0","passive"),
    SERVICESET(40, "serviceSet", "MQTT服务配置下发", "3.0.0","passive"),
    IOTVERSIONSET(41, "iotVersionSet", "功能配置下发", "3.0.0","passive"),
    VOLUMEADAPTATIONSCHEMASET(42, "volumeAdaptSchemaSet", "音量自适应方案下发", "3.0.0","passive"),
    PTZOPERATE(43, "ptzOperate", "云台操作", "3.0.0","passive"),
    /**
     * find compares case-sensitively, so only the exact string rS485Write resolves to this
     * constant, and rs485Write returns null.
     */
    RS485WRITE(44, "rS485Write", "RS485写入透传信息", "3.0.0","passive"),
    STARTMICRECORDSTRAM(45, "startMicRecordStream", "开始设备录音采集实时上传", "3.0.0","passive"),
    STOPMICRECORDSTRAM(46, "stopMicRecordStream", "停止设备录音采集实时上传", "3.0.0","passive"),
    SIGNALSWITCH(47, "signalSwitch", "信号触发使能控制", "3.0.0","passive"),
    OTAUPGRADE(48, "otaUpgrade", "远程升级", "3.0.0","passive"),
    AUDIOSTRAMSTART(49, "audioStreamStart", "流媒体播放", "3.0.0","passive"),
    REBOOTTASKSET(50, "rebootTaskSet", "重启任务下发", "3.0.0","passive"),
    GETREBOOTTASK(51, "getRebootTask", "获取重启任务", "3.0.0","passive"),
    ;

    private Integer id;
    private String cmd;
    private String des;
    private String version;
    private String type;

    EnumMqttCmd(Integer id, String cmd, String des, String version, String type) {
        this.id = id;
        this.cmd = cmd;
        this.des = des;
        this.version = version;
        this.type = type;
    }

    /**
     * The constant's cmd is the receiver of equals, so a null argument simply yields null. For
     * example, find("hello") returns HELLO and find("Hello") returns null.
     */
    public static EnumMqttCmd find(String cmd) {
        for (EnumMqttCmd item : EnumMqttCmd.values()) {
            if (item.getCmd().equals(cmd)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Integer.equals compares values, not references, so ids outside the small-integer cache still
     * match. findById(4) gives HELLO, while findById(3) and findById(null) give null.
     */
    public static EnumMqttCmd findById(Integer id) {
        for (EnumMqttCmd item : EnumMqttCmd.values()) {
            if (item.getId().equals(id)) {
                return item;
            }
        }
        return null;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Returns this so setter calls can chain. After setId on a constant, findById matches the new
     * id instead of the declared one.
     */
    public EnumMqttCmd setId(Integer id) {
        this.id = id;
        return this;
    }

    public String getCmd() {
        return cmd;
    }

    public EnumMqttCmd setCmd(String cmd) {
        this.cmd = cmd;
        return this;
    }

    public String getDes() {
        return des;
    }

    public EnumMqttCmd setDes(String des) {
        this.des = des;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public EnumMqttCmd setVersion(String version) {
        this.version = version;
        return this;
    }

    public String getType() {
        return type;
    }

    public EnumMqttCmd setType(String type) {
        this.type = type;
        return this;
    }
}
