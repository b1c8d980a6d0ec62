/*
 * Reads the logged-in user from the Spring Security context and derives the user ID, the role code
 * and a super-admin check from it. Every accessor goes through getLoginUser, which throws
 * ServiceException unless the authentication's principal is a LoginUser. getUser throws the same
 * exception when that LoginUser holds no SysUser, so callers never get a null user.
 */
package com.galbevel.sound.broadcastcommon.utils;

import com.galbevel.sound.broadcastcommon.dao.system.SysUser;
import com.galbevel.sound.broadcastcommon.enums.user.EnumUserRole;
import com.galbevel.sound.broadcastcommon.exception.ServiceException;
import com.galbevel.sound.broadcastcommon.model.LoginUser;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * 登录用户工具(取自 Spring Security 的 SecurityContextHolder)
 */
public class SecurityUtils {

    private SecurityUtils() {
    }

    /**
     * 当前登录用户
     *
     * @throws ServiceException 未登录(认证信息的 principal 不是 LoginUser)时
     */
    public static LoginUser getLoginUser() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // A missing authentication, or one whose principal is some other type such as a plain
        // String, falls through to the exception instead of returning null.
        if (authentication != null && authentication.getPrincipal() instanceof LoginUser) {
            return (LoginUser) authentication.getPrincipal();
        }
        throw new ServiceException("获取用户信息异常");
    }

    /**
     * 当前登录用户ID
     */
    public static Long getUserId() {
        return getUser().getUserId();
    }

    /**
     * 当前登录用户的角色(EnumUserRole 的 code)
     */
    public static Integer getRole() {
        return getUser().getRoleId();
    }

    /**
     * 当前登录用户是否为超级管理员
     */
    public static boolean isSuper() {
        // Calling equals on the enum code means a null role id gives false instead of throwing.
        return EnumUserRole.SUPER.getCode().equals(getRole());
    }

    private static SysUser getUser() {
        SysUser user = getLoginUser().getUser();
        if (user == null) {
            throw new ServiceException("获取用户信息异常");
        }
        return user;
    }
}
