/*
 * Enumerates the eight standard HTTP request methods by name only.
 */
package com.galbevel.sound.broadcastcommon.enums.system;

/**
 * 请求方式
 */
public enum HttpMethod {
    GET, HEAD, POST, PUT, PATCH, DELETE, OPTIONS, TRACE
}
