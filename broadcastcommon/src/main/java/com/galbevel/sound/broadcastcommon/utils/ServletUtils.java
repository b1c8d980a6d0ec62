/*
 * Static helpers for the web layer: they fetch the request bound to the current thread, flatten
 * request parameters into single strings and write a JSON body to a response. getRequest returns
 * null off a request thread, and getParamMap accepts that null, so the two calls can be chained
 * without a check.
 */
package com.galbevel.sound.broadcastcommon.utils;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 请求与响应工具
 */
public class ServletUtils {

    private static final Logger logger = LoggerFactory.getLogger(ServletUtils.class);

    private ServletUtils() {
    }

    /**
     * 当前请求; 不在请求线程中时为null
     */
    public static HttpServletRequest getRequest() {
        RequestAttributes attributes = RequestContextHolder.getRequestAttributes();
        // RequestContextHolder holds null on threads with no bound request, such as pool or
        // scheduled threads. The instanceof test also turns away non-servlet attribute types.
        if (attributes instanceof ServletRequestAttributes) {
            return ((ServletRequestAttributes) attributes).getRequest();
        }
        return null;
    }

    /**
     * 请求参数(同名多值以","连接); request 为null时为空Map
     */
    public static Map<String, String> getParamMap(ServletRequest request) {
        if (request == null) {
            // This map is immutable, so callers must not add to it. The other path returns a
            // mutable HashMap.
            return Collections.emptyMap();
        }
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, String[]> entry : request.getParameterMap().entrySet()) {
            // Values with the same name collapse into one string, e.g. ?id=1&id=2 gives "1,2". A
            // value that itself contains a comma can't be told apart afterwards.
            params.put(entry.getKey(), String.join(",", entry.getValue()));
        }
        return params;
    }

    /**
     * 以JSON(UTF-8)写出响应内容
     */
    public static void renderString(HttpServletResponse response, String string) {
        try {
            // Status, content type and encoding are set before getWriter because the writer's
            // charset is fixed once it is obtained.
            response.setStatus(HttpServletResponse.SC_OK);
            response.setContentType("application/json");
            response.setCharacterEncoding("utf-8");
            response.getWriter().print(string);
        } catch (IOException exception) {
            // The failure is only logged, so the caller can't tell that the body was not sent.
            logger.error("写出响应失败: " + exception.getMessage(), exception);
        }
    }
}
