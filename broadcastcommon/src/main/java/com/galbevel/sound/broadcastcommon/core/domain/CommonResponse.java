/*
 * Carries the result code, message, data and paging back to callers. Chained setters return this,
 * so the static factories build a response in one expression.
 */
package com.galbevel.sound.broadcastcommon.core.domain;

import com.galbevel.sound.broadcastcommon.core.page.PageDomain;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 通用响应体: code 1 为成功, 其它为错误码
 */
@Getter
@Setter
@Accessors(chain = true)
public class CommonResponse<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 响应码(1: 成功), 新建的响应默认成功 */
    private Integer code = 1;

    /** 响应信息 */
    private String msg;

    /** 响应数据 */
    private T data;

    /** 分页信息 */
    private PageDomain page;

    public CommonResponse() {
    }

    /**
     * code 为 1 时原样保留, 其它(含null)记为 100003; msg 为空时为"设备回调信息处理失败"
     */
    public CommonResponse(Integer code, String msg, T data) {
        if (null == code) {
            code = 100003;
        }
        if (null == msg || "".equals(msg)) {
            msg = "设备回调信息处理失败";
        }
        // Every code except 1 ends as 100003, including the null replaced just above. For example,
        // (2, "", x) yields code 100003 and msg "设备回调信息处理失败".
        this.code = code.equals(1) ? code : 100003;
        this.msg = msg;
        this.data = data;
    }

    public static <T> CommonResponse<T> success() {
        return new CommonResponse<T>().setCode(1).setMsg("success");
    }

    /**
     * 成功响应, msg 为空时为"success"
     */
    public static <T> CommonResponse<T> success(String msg) {
        return new CommonResponse<T>().setCode(1).setMsg(null == msg || "".equals(msg) ? "success" : msg);
    }

    /**
     * 失败响应, code 与 msg 原样保存
     */
    public static <T> CommonResponse<T> failReturn(Integer code, String msg) {
        // Unlike the three-argument constructor, this does not normalise code, so null or any
        // other value passes through.
        return new CommonResponse<T>().setCode(code).setMsg(msg);
    }

    /**
     * Delegates to failReturn. The int code is boxed, so it is never null here.
     */
    public static <T> CommonResponse<T> error(int code, String msg) {
        return failReturn(code, msg);
    }
}
