/*
 * Wraps the authenticated SysUser in a single field. Lombok generates the getters, chainable
 * setters, a no-argument constructor and an all-argument constructor, and the class is marked
 * Serializable.
 */
package com.galbevel.sound.broadcastcommon.model;

import com.galbevel.sound.broadcastcommon.dao.system.SysUser;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 登录用户(Spring Security 认证信息中的 principal)
 */
@Getter
@Setter
@Accessors(chain = true)
@NoArgsConstructor
@AllArgsConstructor
public class LoginUser implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 用户信息 */
    private SysUser user;
}
