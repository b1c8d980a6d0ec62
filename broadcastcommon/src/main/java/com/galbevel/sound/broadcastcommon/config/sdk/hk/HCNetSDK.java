/*
 * Maps the native HCNetSDK for JNA: Structure classes whose field list and order are fixed by
 * @Structure.FieldOrder, one alarm callback type, and the native functions. The user ID returned
 * by NET_DVR_Login_V40 is what NET_DVR_SetupAlarmChan_V41, NET_DVR_PTZControl_Other and
 * NET_DVR_Logout take. The handle returned by NET_DVR_SetupAlarmChan_V41 is what
 * NET_DVR_CloseAlarmChan_V30 takes. Functions returning -1 or false leave the reason in
 * NET_DVR_GetLastError. The callback passed to NET_DVR_SetDVRMessageCallBack_V31 is invoked from
 * native code, so it must stay strongly referenced while registered.
 */
package com.galbevel.sound.broadcastcommon.config.sdk.hk;

import com.sun.jna.Callback;
import com.sun.jna.Library;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;

/**
 * 海康网络SDK(HCNetSDK)的JNA接口, 只含本程序用到的函数、结构体与回调.
 * <p>
 * 结构体按SDK头文件的字段顺序与长度声明(保留字段保持结构体大小), 按平台默认对齐.
 * BOOL 映射为 boolean, LONG/DWORD 映射为 int. 库的加载不在这里: HkSdkService 用 Native.load 按路径加载,
 * 加载结果保存在 SdkConstants.hCNetSDK.
 */
public interface HCNetSDK extends Library {

    /** 序列号长度 */
    int SERIALNO_LEN = 48;
    /** 名称长度 */
    int NAME_LEN = 32;
    /** MAC地址长度 */
    int MACADDR_LEN = 6;
    /** 设备地址最大长度 */
    int NET_DVR_DEV_ADDRESS_MAX_LEN = 129;
    /** 登录用户名最大长度 */
    int NET_DVR_LOGIN_USERNAME_MAX_LEN = 64;
    /** 登录密码最大长度 */
    int NET_DVR_LOGIN_PASSWD_MAX_LEN = 64;

    /**
     * 字节数组(用户数据等)
     */
    @Structure.FieldOrder({"byValue"})
    class BYTE_ARRAY extends Structure {
        // JNA sizes this struct from the array's length, so the constructor argument is the native
        // buffer size in bytes.
        public byte[] byValue;

        public BYTE_ARRAY(int iLen) {
            byValue = new byte[iLen];
        }
    }

    /**
     * 设备参数(V30), 80字节
     */
    @Structure.FieldOrder({"sSerialNumber", "byAlarmInPortNum", "byAlarmOutPortNum", "byDiskNum", "byDVRType",
            "byChanNum", "byStartChan", "byAudioChanNum", "byIPChanNum", "byZeroChanNum", "byMainProto",
            "bySubProto", "bySupport", "bySupport1", "bySupport2", "wDevType", "bySupport3",
            "byMultiStreamProto", "byStartDChan", "byStartDTalkChan", "byHighDChanNum", "bySupport4",
            "byLanguageType", "byVoiceInChanNum", "byStartVoiceInChanNo", "bySupport5", "bySupport6",
            "byMirrorChanNum", "wStartMirrorChanNo", "bySupport7", "byRes2"})
    class NET_DVR_DEVICEINFO_V30 extends Structure {
        /** 序列号 */
        public byte[] sSerialNumber = new byte[SERIALNO_LEN];
        /** 报警输入个数 */
        public byte byAlarmInPortNum;
        /** 报警输出个数 */
        public byte byAlarmOutPortNum;
        /** 硬盘个数 */
        public byte byDiskNum;
        /** 设备类型 */
        public byte byDVRType;
        /** 模拟通道个数 */
        public byte byChanNum;
        /** 起始通道号 */
        public byte byStartChan;
        /** 语音通道数 */
        public byte byAudioChanNum;
        /** 最大数字通道个数(低8位) */
        public byte byIPChanNum;
        // These uncommented fields must keep their order and widths. The 48 serial bytes plus 14
        // single bytes reach offset 62, so wDevType sits at 62..63 with no padding.
        public byte byZeroChanNum;
        public byte byMainProto;
        public byte bySubProto;
        public byte bySupport;
        public byte bySupport1;
        public byte bySupport2;
        /** 设备型号 */
        public short wDevType;
        public byte bySupport3;
        public byte byMultiStreamProto;
        /** 起始数字通道号 */
        public byte byStartDChan;
        public byte byStartDTalkChan;
        /** 数字通道个数(高8位) */
        public byte byHighDChanNum;
        // bySupport4 through byMirrorChanNum take offsets 69..75. This places wStartMirrorChanNo
        // on the even offset 76, and bySupport7 and byRes2 close the struct at exactly 80 bytes.
        public byte bySupport4;
        public byte byLanguageType;
        public byte byVoiceInChanNum;
        public byte byStartVoiceInChanNo;
        public byte bySupport5;
        public byte bySupport6;
        public byte byMirrorChanNum;
        public short wStartMirrorChanNo;
        public byte bySupport7;
        public byte byRes2;
    }

    /**
     * 设备参数(V40), 含V30参数
     */
    @Structure.FieldOrder({"struDeviceV30", "bySupportLock", "byRetryLoginTime", "byPasswordLevel", "byProxyType",
            "dwSurplusLockTime", "byCharEncodeType", "bySupportDev5", "bySupport", "byLoginMode", "dwOEMCode",
            "iResidualValidity", "byResidualValidity", "bySingleStartDTalkChan", "bySingleDTalkChanNums",
            "byPassWordResetLevel", "bySupportStreamEncrypt", "byMarketType", "byRes2"})
    class NET_DVR_DEVICEINFO_V40 extends Structure {
        /** 设备参数(V30) */
        public NET_DVR_DEVICEINFO_V30 struDeviceV30 = new NET_DVR_DEVICEINFO_V30();
        /** 是否支持锁定 */
        public byte bySupportLock;
        /** 剩余可尝试登录次数 */
        public byte byRetryLoginTime;
        /** 密码安全等级 */
        public byte byPasswordLevel;
        // Four single bytes after the 80-byte V30 block reach offset 84, so the int
        // dwSurplusLockTime lands on a 4-byte boundary without padding.
        public byte byProxyType;
        /** 剩余锁定时间(秒) */
        public int dwSurplusLockTime;
        /** 字符编码类型 */
        public byte byCharEncodeType;
        // byCharEncodeType through byLoginMode fill offsets 88..91, which keeps dwOEMCode at 92
        // and iResidualValidity at 96 on 4-byte boundaries.
        public byte bySupportDev5;
        public byte bySupport;
        public byte byLoginMode;
        public int dwOEMCode;
        public int iResidualValidity;
        public byte byResidualValidity;
        public byte bySingleStartDTalkChan;
        public byte bySingleDTalkChanNums;
        public byte byPassWordResetLevel;
        public byte bySupportStreamEncrypt;
        public byte byMarketType;
        // Java zero-fills this reserved tail. It keeps the native buffer as large as the block the
        // SDK fills on login, so shortening it would let the SDK write past the memory JNA
        // allocated.
        public byte[] byRes2 = new byte[238];
    }

    /**
     * 登录参数(NET_DVR_Login_V40)
     */
    @Structure.FieldOrder({"sDeviceAddress", "byUseTransport", "wPort", "sUserName", "sPassword", "cbLoginResult",
            "pUser", "bUseAsynLogin", "byProxyType", "byUseUTCTime", "byLoginMode", "byHttps", "iProxyID",
            "byVerifyMode", "byRes3"})
    class NET_DVR_USER_LOGIN_INFO extends Structure {
        /** 设备地址(IP或域名) */
        public byte[] sDeviceAddress = new byte[NET_DVR_DEV_ADDRESS_MAX_LEN];
        // At offset 129, right after the 129-byte address, this byte puts wPort on the even offset
        // 130 with no padding.
        public byte byUseTransport;
        /** 设备端口 */
        public short wPort;
        /** 用户名 */
        public byte[] sUserName = new byte[NET_DVR_LOGIN_USERNAME_MAX_LEN];
        /** 密码 */
        public byte[] sPassword = new byte[NET_DVR_LOGIN_PASSWD_MAX_LEN];
        /** 异步登录结果回调(同步登录时为空) */
        public Pointer cbLoginResult;
        /** 用户数据 */
        public Pointer pUser;
        /** 是否异步登录 */
        public boolean bUseAsynLogin;
        // JNA passes bUseAsynLogin above as a 4-byte int, the width of the SDK's BOOL. The four
        // single bytes from here to byHttps then keep iProxyID 4-byte aligned.
        public byte byProxyType;
        public byte byUseUTCTime;
        /** 登录模式: 0-私有协议, 1-ISAPI, 2-自适应 */
        public byte byLoginMode;
        public byte byHttps;
        public int iProxyID;
        public byte byVerifyMode;
        // Java zero-fills these reserved bytes, so they reach the SDK as zero.
        public byte[] byRes3 = new byte[119];
    }

    /**
     * 布防参数(NET_DVR_SetupAlarmChan_V41)
     */
    @Structure.FieldOrder({"dwSize", "byLevel", "byAlarmInfoType", "byRetAlarmTypeV40", "byRetDevInfoVersion",
            "byRetVQDAlarmType", "byFaceAlarmDetection", "bySupport", "byBrokenNetHttp", "wTaskNo",
            "byDeployType", "bySubScription", "byRes1", "byAlarmTypeURL", "byCustomCtrl"})
    class NET_DVR_SETUPALARM_PARAM extends Structure {
        /** 结构体大小 */
        public int dwSize;
        /** 布防优先级: 0-一等级(高), 1-二等级(中), 2-三等级(低) */
        public byte byLevel;
        /** 智能交通报警信息上传类型 */
        public byte byAlarmInfoType;
        // Options a caller leaves unset stay zero, because Java zero-initialises fields and JNA
        // writes the whole struct before the native call. JNA does not fill dwSize by itself.
        public byte byRetAlarmTypeV40;
        public byte byRetDevInfoVersion;
        public byte byRetVQDAlarmType;
        public byte byFaceAlarmDetection;
        public byte bySupport;
        public byte byBrokenNetHttp;
        // After the 4-byte dwSize and eight single bytes, wTaskNo sits at offset 12. The fields
        // after it end at 20, a multiple of 4, so the struct is 20 bytes.
        public short wTaskNo;
        /** 布防类型: 0-客户端布防, 1-实时布防 */
        public byte byDeployType;
        public byte bySubScription;
        public byte[] byRes1 = new byte[2];
        public byte byAlarmTypeURL;
        public byte byCustomCtrl;
    }

    /**
     * 报警设备信息(报警回调的 pAlarmer)
     */
    @Structure.FieldOrder({"byUserIDValid", "bySerialValid", "byVersionValid", "byDeviceNameValid",
            "byMacAddrValid", "byLinkPortValid", "byDeviceIPValid", "bySocketIPValid", "lUserID",
            "sSerialNumber", "dwDeviceVersion", "sDeviceName", "byMacAddr", "wLinkPort", "sDeviceIP",
            "sSocketIP", "byIpProtocol", "byRes1", "bJSONBroken", "wSocketPort", "byRes2"})
    class NET_DVR_ALARMER extends Structure {
        // Eight one-byte flags whose names follow the order of the fields after them. Together
        // they take offsets 0..7, so lUserID starts aligned at 8.
        public byte byUserIDValid;
        public byte bySerialValid;
        public byte byVersionValid;
        public byte byDeviceNameValid;
        public byte byMacAddrValid;
        public byte byLinkPortValid;
        public byte byDeviceIPValid;
        public byte bySocketIPValid;
        /** 登录返回的用户ID */
        public int lUserID;
        /** 序列号 */
        public byte[] sSerialNumber = new byte[SERIALNO_LEN];
        // After the flags, the 4-byte lUserID and the 48-byte serial, dwDeviceVersion lands at
        // offset 60, a 4-byte boundary.
        public int dwDeviceVersion;
        /** 设备名称 */
        public byte[] sDeviceName = new byte[NAME_LEN];
        // The 6-byte byMacAddr runs from offset 96 to 102, which leaves wLinkPort on an even
        // offset.
        public byte[] byMacAddr = new byte[MACADDR_LEN];
        public short wLinkPort;
        /** 设备IP地址 */
        public byte[] sDeviceIP = new byte[128];
        // sDeviceIP and sSocketIP are fixed 128-byte buffers. Read text only up to the first zero
        // byte, or the trailing zeros become part of the string.
        public byte[] sSocketIP = new byte[128];
        public byte byIpProtocol;
        public byte[] byRes1 = new byte[2];
        public byte bJSONBroken;
        // wSocketPort lands at offset 364 after byIpProtocol, two reserved bytes and bJSONBroken.
        // byRes2 brings the struct to 372 bytes.
        public short wSocketPort;
        public byte[] byRes2 = new byte[6];
    }

    /**
     * SDK本地通用配置(NET_DVR_SetSDKLocalCfg 类型17)
     */
    @Structure.FieldOrder({"byExceptionCbDirectly", "byNotSplitRecordFile", "byResumeUpgradeEnable",
            "byAlarmJsonPictureSeparate", "byRes", "i64FileSize", "dwResumeUpgradeTimeout",
            "byAlarmReconnectMode", "byStdXmlBufferSize", "byMultiplexing", "byFastUpgrade", "byRes1"})
    class NET_DVR_LOCAL_GENERAL_CFG extends Structure {
        // These three bytes, byAlarmJsonPictureSeparate and the four reserved bytes fill offsets
        // 0..7, so the 8-byte i64FileSize starts at 8 without padding.
        public byte byExceptionCbDirectly;
        public byte byNotSplitRecordFile;
        public byte byResumeUpgradeEnable;
        /** JSON数据和图片信息是否分离: 0-不分离, 1-分离 */
        public byte byAlarmJsonPictureSeparate;
        public byte[] byRes = new byte[4];
        public long i64FileSize;
        // dwResumeUpgradeTimeout takes 16..19, and the next four bytes end at 24, where the
        // 232-byte reserved tail begins, for 256 bytes in all.
        public int dwResumeUpgradeTimeout;
        public byte byAlarmReconnectMode;
        public byte byStdXmlBufferSize;
        public byte byMultiplexing;
        public byte byFastUpgrade;
        // NET_DVR_SetSDKLocalCfg takes a plain Pointer, so JNA does not copy this struct
        // automatically: call write() first and pass getPointer().
        public byte[] byRes1 = new byte[232];
    }

    /**
     * 报警信息回调(NET_DVR_SetDVRMessageCallBack_V31)
     */
    interface FMSGCallBack_V31 extends Callback {
        /**
         * @param lCommand   报警信息类型
         * @param pAlarmer   报警设备信息
         * @param pAlarmInfo 报警信息内容
         * @param dwBufLen   报警信息长度
         * @param pUser      用户数据
         * @return 处理结果
         */
        boolean invoke(int lCommand, NET_DVR_ALARMER pAlarmer, Pointer pAlarmInfo, int dwBufLen, Pointer pUser);
    }

    /** SDK初始化 */
    boolean NET_DVR_Init();

    /** 释放SDK资源 */
    boolean NET_DVR_Cleanup();

    /** 设置连接超时(毫秒)与尝试次数 */
    boolean NET_DVR_SetConnectTime(int dwWaitTime, int dwTryTimes);

    /** 设置重连间隔(毫秒)与是否重连 */
    boolean NET_DVR_SetReconnect(int dwInterval, boolean bEnableRecon);

    /** 登录设备, 返回用户ID, 失败返回-1 */
    int NET_DVR_Login_V40(NET_DVR_USER_LOGIN_INFO pLoginInfo, NET_DVR_DEVICEINFO_V40 lpDeviceInfo);

    /** 注销用户 */
    boolean NET_DVR_Logout(int lUserID);

    /** 布防, 返回布防句柄, 失败返回-1 */
    int NET_DVR_SetupAlarmChan_V41(int lUserID, NET_DVR_SETUPALARM_PARAM lpSetupParam);

    /** 撤防 */
    boolean NET_DVR_CloseAlarmChan_V30(int lAlarmHandle);

    /** 云台控制(无需预览): dwStop 0-开始, 1-停止 */
    boolean NET_DVR_PTZControl_Other(int lUserID, int lChannel, int dwPTZCommand, int dwStop);

    /** 最后一次操作的错误码 */
    int NET_DVR_GetLastError();

    /** 设置报警回调 */
    boolean NET_DVR_SetDVRMessageCallBack_V31(FMSGCallBack_V31 fMessageCallBack, Pointer pUser);

    /** 设置SDK本地参数 */
    boolean NET_DVR_SetSDKLocalCfg(int enumType, Pointer lpInBuff);
}
