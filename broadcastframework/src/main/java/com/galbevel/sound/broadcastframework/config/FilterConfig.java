/*
 * Registers the signature-checking servlet filter on the open-api and iot/standard URL trees and
 * gives it order 1 among the registered filters.
 */
package com.galbevel.sound.broadcastframework.config;

import com.galbevel.sound.broadcastframework.security.handle.SignatureFilter;

import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class FilterConfig {
        //注册签名过滤器
        @Bean
        public FilterRegistrationBean<SignatureFilter> signatureFilterRegistration(SignatureFilter signatureFilter) {
            FilterRegistrationBean<SignatureFilter> registrationBean = new FilterRegistrationBean<>();
            registrationBean.setFilter(signatureFilter);
            registrationBean.addUrlPatterns("/open-api/*","/iot/standard/*");
            registrationBean.setOrder(1); // 设置过滤器顺序
            return registrationBean;
        }
}
