/*
 * Spring MVC interceptor that lets a request through only if it carries an unexpired app token.
 * Handlers that are not controller methods, or that are annotated with AppAuthIgnore, skip the
 * check. Otherwise the token is read through TokenUtils and looked up through AppTokenService. If
 * a username parameter resolves to a known profile, that profile's userId must equal the token's.
 * Every failure throws DDCException with code 401 instead of returning false.
 */
package com.fenlavik.devicemanagement.modules.bus.interceptor;

import com.fenlavik.devicemanagement.common.exception.DDCException;
import com.fenlavik.devicemanagement.common.utils.TokenUtils;
import com.fenlavik.devicemanagement.modules.bus.annotation.AppAuthIgnore;
import com.fenlavik.devicemanagement.modules.bus.entity.AppTokenEntity;
import com.fenlavik.devicemanagement.modules.bus.entity.BusUserProfileEntity;
import com.fenlavik.devicemanagement.modules.bus.service.AppTokenService;
import com.fenlavik.devicemanagement.modules.bus.service.BusUserProfileService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * App 端 token 校验，标注 @AppAuthIgnore 的接口不校验；请求带 username 时须是 token 所属的用户
 */
@Component
public class AppAuthorizationInterceptor implements HandlerInterceptor {
    @Autowired
    private AppTokenService appTokenService;
    @Autowired
    private BusUserProfileService busUserProfileService;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        // Requests handled by something other than a HandlerMethod, such as static resources, pass
        // with no token at all.
        if (!(handler instanceof HandlerMethod)
                || ((HandlerMethod) handler).getMethodAnnotation(AppAuthIgnore.class) != null) {
            return true;
        }
        String token = TokenUtils.getRequestToken(request);
        if (StringUtils.isBlank(token)) {
            throw new DDCException("401", "token不能为空");
        }
        AppTokenEntity appToken = appTokenService.queryByToken(token);
        // The comparison is strict: with expireTime at 1000 ms and now at 1000 ms the token still
        // passes, and at 1001 ms it is rejected.
        if (appToken == null || appToken.getExpireTime().getTime() < System.currentTimeMillis()) {
            throw new DDCException("401", "token失效，请重新登录");
        }
        // The user check runs only when this lookup returns a profile; if it returns null, the
        // request passes on the token alone.
        BusUserProfileEntity profile = busUserProfileService.queryByUserName(request.getParameter("username"));
        // Long values are compared with equals rather than ==, so equal ids outside the cached
        // boxed range still match.
        if (profile != null && !profile.getUserId().equals(appToken.getUserId())) {
            throw new DDCException("401", "token与用户不一致，请重新登录");
        }
        // Reaching this point means every check passed; this method never returns false.
        return true;
    }
}
