/*
 * Spring Security calls commence when an unauthenticated request reaches a protected resource. It
 * answers with a JSON CommonResponse error body carrying code 401 rather than a redirect.
 */
package com.galbevel.sound.broadcastframework.security.handle;

import com.alibaba.fastjson.JSONObject;
import com.galbevel.sound.broadcastcommon.core.domain.CommonResponse;
import com.galbevel.sound.broadcastcommon.utils.ServletUtils;
import com.galbevel.sound.broadcastcommon.utils.StringUtils;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpStatus;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.stereotype.Component;

/**
 * 未登录处理
 */
@Component
public class AuthenticationEntryPointImpl implements AuthenticationEntryPoint, Serializable {
    private static final long serialVersionUID = -8970718410437077606L;

    /**
     * 未登录处理
     */
    @Override
    public void commence(HttpServletRequest request, HttpServletResponse response, AuthenticationException e) {
        // The stack trace is printed to standard error for every rejected request.
        e.printStackTrace();
        int code = HttpStatus.UNAUTHORIZED.value();
        String msg = StringUtils.format("认证失败，无法访问", request.getRequestURI());

        // The 401 travels as the code field inside the JSON body built by CommonResponse.error.
        ServletUtils.renderString(response, JSONObject.toJSONString(CommonResponse.error(code,msg)));
    }
}
