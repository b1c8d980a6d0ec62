package com.galbevel.sound.broadcastcommon.annotation;

import com.galbevel.sound.broadcastcommon.enums.log.BusinessType;
import com.galbevel.sound.broadcastcommon.enums.log.OperatorType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 操作日志: 异常转为响应码, 可选记录操作日志与开放API调用记录(LogAspect)
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Log {

    /** 模块/接口名称 */
    String title() default "";

    /** 业务类型(按序号入库) */
    BusinessType businessType() default BusinessType.OTHER;

    /** 操作人类别(按序号入库) */
    OperatorType operatorType() default OperatorType.OTHER;

    /** 是否记录操作日志 */
    boolean saveRequestData() default false;

    /** 是否记录开放API调用记录 */
    boolean saveOpenApiCallRecord() default false;
}
