/*
 * Logs one call to the open interface: the caller's corpId, the signature as a JSON string, the
 * request URI, parameters and response text, the response code, elapsed milliseconds and the call
 * time in seconds.
 */
package com.galbevel.sound.broadcastcommon.dao.openapi;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 开放接口调用记录
 */
@Getter
@Setter
@Accessors(chain = true)
public class OpenApiCallRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 记录ID */
    private Long id;
    /** 接口名称 */
    private String apiName;
    /** 企业ID（开发者 corpId） */
    private String corpId;
    /** 签名信息（JSON） */
    private String signature;
    /** 请求地址 */
    private String uri;
    /** 请求参数 */
    private String params;
    /** 响应内容 */
    private String response;
    /** 状态（响应码） */
    private Integer status;
    /** 耗时（毫秒） */
    private Long costTime;
    /** 调用时间（秒） */
    private Long createAt;
}
