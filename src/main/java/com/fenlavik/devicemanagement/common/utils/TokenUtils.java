/*
 * A blank header counts as absent. The result is null when neither the header nor the parameter
 * supplies a value, and callers must check for that.
 */
package com.fenlavik.devicemanagement.common.utils;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;

/**
 * 三个入口（/app、/bus、/api）取 token 的方式相同：先取请求头 token，没有时取同名请求参数
 */
public class TokenUtils {

    public static String getRequestToken(HttpServletRequest request) {
        String token = request.getHeader("token");
        return StringUtils.isBlank(token) ? request.getParameter("token") : token;
    }
}
