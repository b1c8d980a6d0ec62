/*
 * Holds process-wide SDK state in public static mutable fields, shared by whatever code loads the
 * SDK and registers its alarm callback.
 */
package com.galbevel.sound.broadcastcommon.constant.sdk;

import com.galbevel.sound.broadcastcommon.config.sdk.hk.HCNetSDK;

/**
 * SDK运行时对象
 */
public class SdkConstants {

    private SdkConstants() {
    }

    /** 海康SDK(加载成功前为null) */
    public static HCNetSDK hCNetSDK = null;

    /** 海康报警回调(保持强引用, 防止被回收) */
    public static HCNetSDK.FMSGCallBack_V31 fmsgCallBack_v31 = null;
}
