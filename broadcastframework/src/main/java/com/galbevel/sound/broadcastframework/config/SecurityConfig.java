/*
 * Builds the single Spring Security filter chain: CSRF off, no HTTP session, a custom entry point
 * for unauthenticated requests, a list of public paths, and authentication required for every
 * other request.
 */
package com.galbevel.sound.broadcastframework.config;

import com.galbevel.sound.broadcastframework.security.handle.AuthenticationEntryPointImpl;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.web.SecurityFilterChain;

/**
 * 安全配置: 开放接口交给签名过滤器, 接口文档与文件下载放行, 其余请求需登录, 未登录由AuthenticationEntryPointImpl应答
 */
@Configuration
public class SecurityConfig {
    @Bean
    public SecurityFilterChain securityFilterChain(HttpSecurity http, AuthenticationEntryPointImpl unauthorizedHandler) throws Exception {
        // With STATELESS, Spring Security neither creates nor reads an HttpSession to keep a
        // login. The matchers are checked in order, so the permitAll list must come before
        // anyRequest().authenticated(), which Spring requires to be last.
        http.csrf().disable()
                .sessionManagement().sessionCreationPolicy(SessionCreationPolicy.STATELESS).and()
                .exceptionHandling().authenticationEntryPoint(unauthorizedHandler).and()
                .authorizeRequests()
                .antMatchers("/open-api/**", "/iot/standard/**", "/download/**", "/swagger-ui.html", "/swagger-resources/**",
                        "/webjars/**", "/v2/api-docs").permitAll()
                .anyRequest().authenticated();
        return http.build();
    }
}
