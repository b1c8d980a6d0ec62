/*
 * Maps command strings in MQTT messages to enum constants, each holding a numeric id, a Chinese
 * description and a version string. The find method resolves a constant by matching the cmd string
 * exactly. The findById method returns the first constant declared with a given number. Several
 * constants share an id, so only the cmd string tells them apart.
 */
package com.galbevel.sound.messageplatform.enums;

import com.galbevel.sound.broadcastcommon.utils.StringUtils;

import org.apache.ibatis.type.Alias;

/**
 * The MyBatis alias lets mapper XML refer to this type by the short name EnumMqttCmdV1.
 */
@Alias("EnumMqttCmdV1")
public enum EnumMqttCmdV1{

    ERROR(1, "err", "控制板处理错误回调命令", "1.0.0"),
    START(2, "start", "获取开机信息", "1.0.0"),
    STATUS(3, "status", "回调指令: 获取设备当前状态信息", "1.0.0"),
    HELLO(4, "hello", "心跳信息", ""),
    GETSTATUS(5, "getstatus", "发送指令: 获取设备当前状态信息","1.0.0"),
    CHNGSND(6, "chgsnd", "发送指令: 更换播音文件", "1.0.0"),
    UPSND(7, "upsnd", "文件上传", "1.0.0"),
    REBOOT(8, "reboot", "重启设备", "1.0.0"),
    SETVOLUME(9, "setVolume", "调节音量", "1.0.0"),
    SETGPIO(10, "setGpio", "打开/关闭电源","1.0.10"),
    GETGPIO(11, "getGpio", "获取gpio口的电平,高低1/0", "1.0.0"),
    PLAYVOICE(12, "playVoice", "播放某个音频文件", "1.0.0"),
    AUDIOSTOP(13, "audioStop", "停止音频播放", "1.0.0"),
    PLAYRECORD(14, "playRecord", "文件播放", "1.1.0"),
    REALTIMECALL(15, "realTimeCall", "录音播放", "1.0.0"),
    TTSPLAY(16, "ttsPlay", "文字播报", "1.0.0"),
    PLANPLAY(17, "planPlay", "定时任务计划播放", "1.0.00"),
    SYNCPLAY(18, "syncPlay", "设备组播放", "1.0.0"),
    GETBLTDATA(19, "getBltData", "主动获取蓝牙数据", "1.0.08"),
    REPEAT(20, "repeatPlay", "点击播放默认文件", "1.0.07"),
    LEDDIS(21, "ledShow", "led屏幕设置", "1.0.09"),
    DELETEFILE(22, "deleteFile", "删除设备上的文件", "1.1.0"),

    /**
     * Several constants below reuse ids of the entries above under new cmd strings: FILEUPLOAD
     * shares 7 with UPSND, and RECORDPLAY shares 15 with REALTIMECALL.
     */
    FILEUPLOAD(7,"fileUpload","文件上传","1.2.0"),
    VOLUMESET(9,"volumeSet","调节音量","1.2.0"),
    GPIOSET(10,"gpioSet","电源操作","1.2.0"),
    AUDIOPLAY(14,"audioPlay","音频播放","1.2.0"),
    RECORDPLAY(15,"recordPlay","录音播放","1.2.0"),
    LEDSHOWSET(21,"ledShowSet","情报板设置","1.2.0"),
    FILEDELETE(22, "fileDelete", "删除设备上的文件", "1.2.0"),
    SLAVEPLAY(23,"slavePlay","从设备循环播放","1.2.0"),
    MASTERPLAY(24,"masterPlay","主设备发送消息触发从设备组播放/停止","1.2.0"),
    SYNCUPLOADFILE(25,"syncFile","同步已上传到设备的文件","1.2.0"),
    MICRECORDUPLOAD(26,"micRecordUpload","触发设备麦克风录音上传","1.2.02"),
    TRAFFICMONITORSET(27,"trafficMonitorSet","红绿灯高低电平信号监听状态设置","1.2.01"),
    GETAUDIOLIST(28,"getAudioList","同步音频文件，如果设备上不存在，则上传","1.2.03"),
    BATCHUPLOAD(29,"batchUpload","批量上传","1.2.03"),
    AIBOXPLAYAUDIO(30, "aiBoxPlayAudio","aiBox触发播放音频文件", "2.0.0"),
    GETDEVICEBASEINFO(31, "getDeviceBaseInfo","获取设备信息", "1.2.06"),
    RELAYTASKISSUED(32, "relayTaskIssued","继电器任务下发", "2.0.3"),
    GETRELAYTASK(33, "getRelayTask","继电器任务详情获取", "2.0.3"),
    SLAVEPLAYV2(34, "slavePlayV2","从设备循环播放", "2.0.3"),
    HXTRAFFICMONITORSET(35, "hxTrafficMonitorSet","海信红绿灯高低电平信号监听状态设置", "2.0.7"),
    FLASHFOEMAT(36,"flashFormat", "格式化存储", "2.0.7"),
    IOTRIGGERSET(37, "ioTriggerSet", "IO配置", "2.0.1"),
    SYNCLOCATION(38, "syncLocation", "获取定位信息", "2.0.1"),
    RESTORE(39, "restore", "恢复出厂设置", "2.1.3"),
    SERVICESET(40, "serviceSet", "MQTT服务配置下发", "2.1.5"),
    OTAUPGRADE(41, "otaUpgrade", "远程升级", "2.1.5"),
    /**
     * CONFIGURATIONSET and IOTVERSIONSET share id 41 with OTAUPGRADE, which is declared first, so
     * findById(41) yields OTAUPGRADE.
     */
    CONFIGURATIONSET(41, "configurationSet", "功能配置下发", "2.1.5"),
    IOTVERSIONSET(41, "iotVersionSet", "功能配置下发", "2.1.5"),
    VOLUMEADAPTATIONSCHEMASET(42, "volumeAdaptSchemaSet", "音量自适应方案下发", "2.1.6"),
    AUDIOSTRAMSTART(43,"audioStreamStart", "流媒体播放", "2.1.6"),
    PTZOPERATE(44, "ptzOperate","云台操作" ,"1.0.0"),
    SWICHSIGNAL(45, "signalSwitch", "信号机使能控制", "2.2.0"),
    REBOOTTASKSET(50, "rebootTaskSet", "重启任务下发", "3.0.0"),
    GETREBOOTTASK(51, "getRebootTask", "获取重启任务", "3.0.0")

    ;
    EnumMqttCmdV1(Integer id, String cmd, String des, String version) {
        this.id = id;
        this.cmd = cmd;
        this.des = des;
        this.version = version;
    }

    /**
     * 将String类型的cmd转换成EnumMqttCmdV1对象
     *
     * @param cmd String 类型的cmd数据
     * @return EnumMqttCmdV1
     */
    public static EnumMqttCmdV1 find(String cmd) {

        // Input that StringUtils.isEmpty rejects returns null without scanning, so callers must
        // handle null both here and when no constant matches.
        if (StringUtils.isEmpty(cmd)) {
            return null;
        }

        for (EnumMqttCmdV1 item : EnumMqttCmdV1.values()) {
            // The match is exact and case-sensitive: "setVolume" finds SETVOLUME, but "setvolume"
            // finds nothing and returns null.
            if (item.getCmd().equals(cmd)) {
                return item;
            }
        }
        return null;
    }

    public static EnumMqttCmdV1 findById(Integer id) {
        // Constants are scanned in declaration order and the first match wins, so findById(7)
        // returns UPSND rather than FILEUPLOAD. A null id matches nothing and returns null.
        for (EnumMqttCmdV1 item : EnumMqttCmdV1.values()) {
            if (item.getId().equals(id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * These fields are not final, and the setters write straight into the constant. Each enum
     * constant is a single instance shared across the JVM, so any change is seen by every later
     * lookup or getter call.
     */
    private Integer id;
    private String cmd;
    private String des;
    private String version;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Unlike the other setters this one returns this, which allows chained calls. A new id changes
     * what findById resolves for every caller.
     */
    public EnumMqttCmdV1 setId(Integer id) {
        this.id = id;
        return this;
    }
}
