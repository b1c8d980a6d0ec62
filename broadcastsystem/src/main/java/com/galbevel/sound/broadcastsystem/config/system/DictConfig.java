/*
 * Keeps two dictionary settings in static fields, read through static getters; Spring fills them
 * by calling the instance setters when the dictSource bean is created, so a getter called before
 * that returns null.
 */
package com.galbevel.sound.broadcastsystem.config.system;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 系统字典配置：由名为 dictSource 的 bean 在启动时从配置（dict.*）载入，之后静态读取
 */
@Component("dictSource")
public class DictConfig {

    /** 生产环境是否开放第三方接口文档（值为 OPEN_API 时开放） */
    private static String swaggerOpenApi;

    /** 平台类型（EnumPlatFormType 的 code） */
    private static String platFormType;

    public static String getSwaggerOpenApi() {
        return swaggerOpenApi;
    }

    /**
     * A missing dict.swagger-open-api gives an empty string rather than null.
     */
    @Value("${dict.swagger-open-api:}")
    public void setSwaggerOpenApi(String swaggerOpenApi) {
        DictConfig.swaggerOpenApi = swaggerOpenApi;
    }

    public static String getPlatFormType() {
        return platFormType;
    }

    @Value("${dict.plat-form-type:STANDARD}")
    public void setPlatFormType(String platFormType) {
        DictConfig.platFormType = platFormType;
    }
}
