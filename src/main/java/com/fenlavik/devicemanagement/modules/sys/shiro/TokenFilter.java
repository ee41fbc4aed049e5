/*
 * Authenticates each request from its token: with access never pre-granted, Shiro always calls
 * onAccessDenied, which rejects a blank token itself or else runs a login that TokenRealm checks.
 * Any failure is written as a JSON error and stops the request.
 */
package com.fenlavik.devicemanagement.modules.sys.shiro;

import com.fenlavik.devicemanagement.common.utils.ResultData;
import com.fenlavik.devicemanagement.common.utils.TokenUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.web.filter.authc.AuthenticatingFilter;

/**
 * 无状态的 token 过滤器：每个请求都用 header（或参数）token 登录一次
 */
public class TokenFilter extends AuthenticatingFilter {

    @Override
    protected AuthenticationToken createToken(ServletRequest request, ServletResponse response) {
        return new TokenAuthenticationToken(TokenUtils.getRequestToken((HttpServletRequest) request));
    }

    @Override
    protected boolean isAccessAllowed(ServletRequest request, ServletResponse response, Object mappedValue) {
        // Always false, so no request passes without a fresh login.
        return false;
    }

    @Override
    protected boolean onAccessDenied(ServletRequest request, ServletResponse response) throws Exception {
        if (StringUtils.isBlank(TokenUtils.getRequestToken((HttpServletRequest) request))) {
            writeError(response, "token不能为空");
            // False ends the chain; the error body is the whole response.
            return false;
        }
        // executeLogin builds the token via createToken and returns true only when TokenRealm
        // accepts it.
        return executeLogin(request, response);
    }

    @Override
    protected boolean onLoginFailure(AuthenticationToken token, AuthenticationException e, ServletRequest request,
                                     ServletResponse response) {
        try {
            // Uses the wrapped exception's message when there is one, otherwise the realm's own,
            // such as the expiry text.
            writeError(response, e.getCause() == null ? e.getMessage() : e.getCause().getMessage());
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return false;
    }

    private void writeError(ServletResponse response, String msg) throws IOException {
        HttpServletResponse httpResponse = (HttpServletResponse) response;
        httpResponse.setContentType("application/json;charset=utf-8");
        // The 401 goes in the JSON body; this method sets no HTTP status.
        httpResponse.getWriter().print(new ObjectMapper().writeValueAsString(ResultData.error("401", msg)));
    }
}
