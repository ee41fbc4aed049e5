/*
 * Guards /api handlers by looking up the request's token. It rejects a missing, unknown or expired
 * token with code "401", and on success leaves the user ID where the LoginUser resolver reads it.
 * Rejection is done by throwing, so the DDCException handler writes the reply body and the handler
 * method never runs.
 */
package com.fenlavik.devicemanagement.modules.api.interceptor;

import com.fenlavik.devicemanagement.common.exception.DDCException;
import com.fenlavik.devicemanagement.common.utils.TokenUtils;
import com.fenlavik.devicemanagement.modules.api.annotation.AuthIgnore;
import com.fenlavik.devicemanagement.modules.api.entity.TokenEntity;
import com.fenlavik.devicemanagement.modules.api.service.TokenService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * /api 的 token 校验：标注 @AuthIgnore 的接口不校验，通过后把用户 ID 放入请求属性 userId
 */
@Component
public class AuthorizationInterceptor implements HandlerInterceptor {
    /**
     * A key shared with LoginUserHandlerMethodArgumentResolver, which reads the same request
     * attribute.
     */
    public static final String USER_KEY = "userId";

    @Autowired
    private TokenService tokenService;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        // Handlers that are not controller methods, such as static resources, always pass.
        if (!(handler instanceof HandlerMethod)
                || ((HandlerMethod) handler).getMethodAnnotation(AuthIgnore.class) != null) {
            return true;
        }
        String token = TokenUtils.getRequestToken(request);
        if (StringUtils.isBlank(token)) {
            throw new DDCException("401", "token不能为空");
        }
        TokenEntity tokenEntity = tokenService.queryByToken(token);
        // The expiry check is strict: a token that expires at exactly the current millisecond
        // still passes, and one millisecond later it fails.
        if (tokenEntity == null || tokenEntity.getExpireTime().getTime() < System.currentTimeMillis()) {
            throw new DDCException("401", "token失效，请重新登录");
        }
        // Stores the Long from TokenEntity; the resolver casts it back to Long.
        request.setAttribute(USER_KEY, tokenEntity.getUserId());
        return true;
    }
}
