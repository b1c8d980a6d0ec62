/*
 * Represents one device reply. The no-argument constructor and success() yield code 1 with the
 * success message. The two-argument constructor fills in a message from the code when the device
 * gave none. fail() overwrites both fields on an existing instance.
 */
package com.galbevel.sound.broadcastcommon.core.domain.mqtt;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 设备回调处理结果: code 取自设备的 resultId(1: 成功), msg 取自 result.
 * 以 "RECEIVER:&lt;publishId&gt;" 等键缓存, 等待方读取后转为 CommonResponse
 */
@Getter
@Setter
@Accessors(chain = true)
public class CallBackResponse<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 成功时的默认信息 */
    private static final String SUCCESS_MSG = "操作成功";

    /** 失败且设备未给出信息时的默认信息 */
    private static final String FAIL_MSG = "操作失败";

    /** 处理结果码(1: 成功) */
    private Integer code;

    /** 处理结果信息 */
    private String msg;

    /** 回调数据 */
    private T data;

    /**
     * 默认为成功: 无需额外处理的回调指令以此作为处理结果
     */
    public CallBackResponse() {
        this.code = 1;
        this.msg = SUCCESS_MSG;
    }

    /**
     * 设备的处理结果; 设备未给出结果信息时按 code 补为"操作成功"/"操作失败"
     */
    public CallBackResponse(Integer code, String msg) {
        this.code = code;
        // Example: (1, null) gives "操作成功", while (0, null) or (null, null) gives "操作失败". An empty
        // string is kept, not replaced.
        this.msg = msg != null ? msg : (code != null && code.equals(1) ? SUCCESS_MSG : FAIL_MSG);
    }

    public static <T> CallBackResponse<T> success() {
        return new CallBackResponse<>(1, SUCCESS_MSG);
    }

    public static <T> CallBackResponse<T> failReturn(int code, String msg) {
        return new CallBackResponse<>(code, msg);
    }

    /**
     * 置为失败
     */
    public void fail(int code, String msg) {
        // Unlike the constructor, this fills in no default message, so a null msg stays null.
        this.code = code;
        this.msg = msg;
    }
}
