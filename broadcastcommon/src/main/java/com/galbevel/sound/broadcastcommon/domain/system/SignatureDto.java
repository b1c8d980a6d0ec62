/*
 * Binds the open-API signature headers into one object. appKey and nonceStr are marked required
 * for both Bean Validation and Swagger, while signature and corpId carry no constraint here.
 */
package com.galbevel.sound.broadcastcommon.domain.system;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;

/**
 * 开放API签名信息(请求头 signature, appKey, corpId, nonceStr);
 * signature = md5Encode(appKey, nonceStr)
 */
@Getter
@Setter
@Accessors(chain = true)
@ApiModel("开放API签名信息")
public class SignatureDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 加密签名 */
    @ApiModelProperty("加密签名")
    private String signature;

    /** 开发者APPKEY */
    @NotBlank(message = "缺少APPKEY")
    @ApiModelProperty(value = "开发者APPKEY", required = true)
    private String appKey;

    /** 企业请求ID */
    @ApiModelProperty("企业请求ID")
    private String corpId;

    /** 随机字符串 */
    @NotBlank(message = "缺少随机字符串")
    @ApiModelProperty(value = "随机字符串", required = true)
    private String nonceStr;
}
