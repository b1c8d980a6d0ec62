/*
 * Generic response envelope with a numeric code, message, payload and optional paging block, where
 * 1 is the code every success path sets. Static factories build new instances, while success(T)
 * and fail change an existing one. The two- and three-argument constructors collapse any code
 * other than 1 into 100003, whereas fail and failReturn keep the caller's code; setPage can also
 * derive the paging block from a PageHelper PageInfo.
 */
package com.galbevel.sound.openapi.domain.core;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.galbevel.sound.broadcastcommon.core.page.PageDomain;
import com.galbevel.sound.broadcastcommon.utils.StringUtils;
import com.github.pagehelper.PageInfo;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

public class OpenResponse<T> implements Serializable {

    private static final long serialVersionUID = -468732984382934L;

    /**
     * Starts at 1, so a bare new OpenResponse() already reports success.
     */
    private Integer code = 1;
    private String msg;

    private T data;

    private PageDomain page;

    public Integer getCode() {
        return code;
    }

    public OpenResponse<T> setCode(Integer code) {
        this.code = code;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public OpenResponse<T> setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public T getData() {
        return data;
    }

    public OpenResponse<T> setData(T data) {
        this.data = data;
        return this;
    }

    public PageDomain getPage() {
        return page;
    }

    public OpenResponse<T> setPage(PageDomain page) {
        this.page = page;
        return this;
    }

    public OpenResponse(T data) {
        this.code = 1;
        this.data = data;
    }

    public OpenResponse(String msg) {
        this.code = 1;
        this.msg = msg;
    }

    public OpenResponse() {
    }

    /**
     * A null code becomes 100003 and a null or empty msg becomes the default failure text, even
     * when code is 1; for example (500, "x") yields code 100003 with msg "x", and (1, null) yields
     * code 1 with the failure text.
     */
    public OpenResponse(Integer code, String msg) {
        if (null == code) {
            code = 100003;
        }
        if (null == msg || "".equals(msg)) {
            msg = "设备回调信息处理失败";
        }
        this.code = code.equals(1) ? code : 100003;
        this.msg = msg;

    }

    /**
     * Same normalisation as the two-argument form, then stores data whatever the resulting code.
     */
    public OpenResponse(Integer code, String msg, T data) {
        if (null == code) {
            code = 100003;
        }
        if (null == msg || "".equals(msg)) {
            msg = "设备回调信息处理失败";
        }
        this.code = code.equals(1) ? code : 100003;
        this.msg = msg;
        this.data = data;
    }

    public static OpenResponse success() {
        OpenResponse commonResponse = new OpenResponse();
        commonResponse.setCode(1);
        commonResponse.setMsg("success");
        return commonResponse;
    }

    public void success(T data) {
        this.code = 1;
        this.msg = "success";
        this.data = data;
    }

    public static OpenResponse success(String msg) {
        OpenResponse commonResponse = new OpenResponse();
        commonResponse.setCode(1);
        commonResponse.setMsg(StringUtils.isEmpty(msg) ? "success" : msg);
        return commonResponse;
    }

    /**
     * Fills a null code with 99999 and an empty msg with a default, but keeps any other code
     * unchanged, unlike the constructors.
     */
    public void fail(Integer code, String msg) {
        if (null == code) {
            code = 99999;
        }
        if (null == msg || "".equals(msg)) {
            msg = "未知错误";
        }
        this.code = code;
        this.msg = msg;
    }

    public static OpenResponse error(int code, String msg) {
        return failReturn(code, msg);
    }

    /**
     * Applies no defaults, so a null code or msg is stored as given; error only boxes its int into
     * this.
     */
    public static OpenResponse failReturn(Integer code, String msg) {

        OpenResponse commonResponse = new OpenResponse();
        commonResponse.setCode(code);
        commonResponse.setMsg(msg);
        return commonResponse;
    }

    @JsonProperty("page")
    public OpenResponse<T> setPage(PageInfo page) {
        this.page = new PageDomain();
        this.page.setPage(page.getPageNum());
        this.page.setTotal(page.getTotal());
        this.page.setPageSize(page.getPageSize());
        return this;
    }

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this);
    }


}
