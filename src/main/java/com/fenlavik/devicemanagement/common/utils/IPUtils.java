/*
 * Works out the client address for a request, preferring proxy headers over the socket peer.
 */
package com.fenlavik.devicemanagement.common.utils;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;

/**
 * 取请求方 IP：先看代理转发的请求头，再取连接地址
 */
public class IPUtils {

    public static String getIpAddr(HttpServletRequest request) {
        String ip = request.getHeader("x-forwarded-for");
        // A missing, blank or literal "unknown" header falls through to the next source.
        if (StringUtils.isBlank(ip) || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getHeader("X-Real-IP");
        }
        if (StringUtils.isBlank(ip) || "unknown".equalsIgnoreCase(ip)) {
            // The socket peer is the last resort. A forwarded list such as "A, B" is cut to "A".
            ip = request.getRemoteAddr();
        }
        // 多级代理时取第一个
        return ip != null && ip.contains(",") ? ip.substring(0, ip.indexOf(",")).trim() : ip;
    }
}
