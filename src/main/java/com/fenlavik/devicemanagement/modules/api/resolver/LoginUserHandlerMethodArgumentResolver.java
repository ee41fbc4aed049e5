/*
 * Fills controller parameters marked LoginUser with the current user's entity, loaded by the ID
 * that AuthorizationInterceptor put on the request. It relies on that interceptor running first;
 * for a handler the interceptor skips, the attribute is absent and the argument is null.
 */
package com.fenlavik.devicemanagement.modules.api.resolver;

import com.fenlavik.devicemanagement.modules.api.annotation.LoginUser;
import com.fenlavik.devicemanagement.modules.api.entity.UserEntity;
import com.fenlavik.devicemanagement.modules.api.interceptor.AuthorizationInterceptor;
import com.fenlavik.devicemanagement.modules.api.service.UserService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.MethodParameter;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * 给 @LoginUser 注解的 UserEntity 参数注入当前登录用户（请求属性 userId）
 */
@Component
public class LoginUserHandlerMethodArgumentResolver implements HandlerMethodArgumentResolver {
    @Autowired
    private UserService userService;

    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        // isAssignableFrom accepts UserEntity or any of its supertypes, such as Object, and the
        // LoginUser annotation must also be present.
        return parameter.getParameterType().isAssignableFrom(UserEntity.class)
                && parameter.hasParameterAnnotation(LoginUser.class);
    }

    @Override
    public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer container,
                                  NativeWebRequest request, WebDataBinderFactory factory) {
        Object userId = request.getAttribute(AuthorizationInterceptor.USER_KEY, RequestAttributes.SCOPE_REQUEST);
        // The cast to Long holds because the interceptor stores the value returned by
        // TokenEntity.getUserId. The user is loaded again on every resolution.
        return userId == null ? null : userService.queryObject((Long) userId);
    }
}
