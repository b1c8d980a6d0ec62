package com.galbevel.sound.broadcastcommon.annotation;

import com.galbevel.sound.broadcastcommon.enums.user.EnumUserRole;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接口访问权限: 调用前校验登录用户角色, 可选校验系统授权(AccessAspect)
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Access {

    /** 允许访问的角色 */
    EnumUserRole role() default EnumUserRole.ALL;

    /** 是否校验系统授权 */
    boolean license() default false;
}
