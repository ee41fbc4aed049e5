/*
 * Shiro realm that turns a request token into a logged-in SysUserEntity and supplies that user's
 * permissions. Authentication looks the token up and checks its expiry; authorization collects
 * comma-separated permission strings for the user and splits them into one set.
 */
package com.fenlavik.devicemanagement.modules.sys.shiro;

import com.fenlavik.devicemanagement.modules.sys.dao.SysUserDao;
import com.fenlavik.devicemanagement.modules.sys.entity.SysUserEntity;
import com.fenlavik.devicemanagement.modules.sys.entity.SysUserTokenEntity;
import com.fenlavik.devicemanagement.modules.sys.service.SysUserService;
import com.fenlavik.devicemanagement.modules.sys.service.SysUserTokenService;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * 认证：按 token 找到系统用户；授权：用户各角色的菜单权限
 */
@Component
public class TokenRealm extends AuthorizingRealm {
    // 延迟注入：过滤器先于其他 Bean 创建，这样服务仍能被事务代理
    @Lazy
    @Autowired
    private SysUserTokenService sysUserTokenService;
    @Lazy
    @Autowired
    private SysUserService sysUserService;
    @Lazy
    @Autowired
    private SysUserDao sysUserDao;

    @Override
    public boolean supports(AuthenticationToken token) {
        // Other token types are left to other realms, so only TokenFilter's tokens reach this
        // realm.
        return token instanceof TokenAuthenticationToken;
    }

    @Override
    protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
        SysUserEntity user = (SysUserEntity) principals.getPrimaryPrincipal();
        Set<String> permsSet = new HashSet<>();
        for (String perms : sysUserDao.queryAllPerms(user.getUserId())) {
            // Null or blank entries are skipped.
            if (StringUtils.isNotBlank(perms)) {
                // Trimming then splitting on commas with surrounding spaces, " sys:a , sys:b"
                // becomes sys:a and sys:b; the set drops duplicates across roles.
                permsSet.addAll(Arrays.asList(perms.trim().split("\\s*,\\s*")));
            }
        }
        SimpleAuthorizationInfo info = new SimpleAuthorizationInfo();
        info.setStringPermissions(permsSet);
        return info;
    }

    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) {
        String accessToken = (String) token.getPrincipal();
        SysUserTokenEntity tokenEntity = sysUserTokenService.queryByToken(accessToken);
        // Missing and past-expiry tokens fail alike with this message, which TokenFilter sends
        // back to the client.
        if (tokenEntity == null || tokenEntity.getExpireTime().getTime() < System.currentTimeMillis()) {
            throw new IncorrectCredentialsException("token失效，请重新登录");
        }
        SysUserEntity user = sysUserService.queryObject(tokenEntity.getUserId());
        // The user object becomes the principal, and the credentials equal the submitted token, so
        // Shiro's default matcher accepts it.
        return new SimpleAuthenticationInfo(user, accessToken, getName());
    }
}
