package com.galbevel.sound.broadcastcommon.annotation;

import com.galbevel.sound.broadcastcommon.enums.aspect.datascope.ScopeDeptType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据权限过滤: 按登录用户的组织拼接过滤条件到第一个参数(BaseEntity)的params.dataScope(DataScopeAspect)
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface DataScope {

    /** 组织数据范围 */
    ScopeDeptType deptScope() default ScopeDeptType.DATA_SCOPE_DEPT_AND_CHILD;

    /** 组织表的别名(含".", 如 "d.") */
    String deptAlias() default "";
}
