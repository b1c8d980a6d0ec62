/*
 * Guards every method annotated with Access, running before the method body. It first compares the
 * caller's role code from SecurityUtils.getRole() with the EnumUserRole codes that the
 * annotation's role level admits, and refuses with AccessException. When the annotation sets
 * license, it then asks sysPermService whether the license has expired. Any exception thrown here
 * stops the annotated method from running.
 */
package com.galbevel.sound.broadcastframework.aspect;

import com.galbevel.sound.broadcastcommon.annotation.Access;
import com.galbevel.sound.broadcastcommon.enums.user.EnumUserRole;
import com.galbevel.sound.broadcastcommon.exception.access.AccessException;
import com.galbevel.sound.broadcastcommon.exception.access.LicenseException;
import com.galbevel.sound.broadcastcommon.redis.RedisCache;
import com.galbevel.sound.broadcastcommon.utils.SecurityUtils;
import com.galbevel.sound.broadcastsystem.service.system.ISysPermService;

import javax.annotation.Resource;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class AccessAspect {

    private static final Logger logger= LoggerFactory.getLogger(AccessAspect.class);

    /**
     * Supplies the license-expiry check, which is used only when access.license() is true.
     */
    @Resource
    ISysPermService sysPermService;

    @Autowired
    RedisCache redisCache;

    /**
     * 前置通知， 在接口方法执行之前
     * @param joinPoint
     */
    @Before(value = "@annotation(access)")
    public void aspectBefore(JoinPoint joinPoint, Access access) {
        if(access.role()!=null){
            switch(access.role()){
                case SUPER:
                    // SUPER-level methods admit only the SUPER code, so an ADMIN caller is refused
                    // here even though ADMIN passes ADMIN-level checks.
                    if(!SecurityUtils.getRole().equals(EnumUserRole.SUPER.getCode())){
                        throw new AccessException("用户权限不支持的操作");
                    }
                    break;
                case ADMIN:
                    // ADMIN-level methods admit SUPER and ADMIN. OPERATOR-level methods admit
                    // SUPER and OPERATOR, so ADMIN and OPERATOR cannot call each other's methods.
                    if(!SecurityUtils.getRole().equals(EnumUserRole.SUPER.getCode()) &&
                            !SecurityUtils.getRole().equals(EnumUserRole.ADMIN.getCode())  ){
                        throw new AccessException("用户权限不支持的操作");
                    }
                    break;
                case OPERATOR:
                    if(!SecurityUtils.getRole().equals(EnumUserRole.SUPER.getCode()) &&
                            !SecurityUtils.getRole().equals(EnumUserRole.OPERATOR.getCode())  ){
                        throw new AccessException("用户权限不支持的操作");
                    }
                    break;
                // ALL admits whatever role code the current user has, so no comparison is made.
                case ALL:
                    break;
                // A role value with no case here is refused, not allowed.
                default:
                    throw new AccessException("用户权限不支持的操作");
            }
        }

        // The license failure is logged and rethrown as the same LicenseException, so callers
        // still see its type and message.
        if(access.license()){
            try {
                // This runs only after the role check has passed. A caller with the wrong role
                // therefore gets AccessException, not LicenseException, even when the license has
                // also expired.
                sysPermService.validateLicenseExpire();
            }catch (LicenseException licenseException){
                logger.warn("License validation failed: " + licenseException.getMessage());
                throw licenseException;
            }
        }
    }

}
