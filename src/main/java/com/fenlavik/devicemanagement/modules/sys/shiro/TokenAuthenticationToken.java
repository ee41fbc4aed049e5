/*
 * Wraps the raw request token so Shiro can pass it around; principal and credentials are the same
 * string, which TokenRealm uses for both lookup and matching.
 */
package com.fenlavik.devicemanagement.modules.sys.shiro;

import org.apache.shiro.authc.AuthenticationToken;

/**
 * 请求中携带的 token
 */
public class TokenAuthenticationToken implements AuthenticationToken {
    private static final long serialVersionUID = 1L;

    private final String token;

    public TokenAuthenticationToken(String token) {
        this.token = token;
    }

    @Override
    public String getPrincipal() {
        return token;
    }

    @Override
    public Object getCredentials() {
        return token;
    }
}
