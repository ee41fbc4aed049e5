/*
 * Gives controllers the SysUserEntity that TokenRealm stored as the Shiro principal; on routes
 * without the token filter there is no such user.
 */
package com.fenlavik.devicemanagement.modules.sys.controller;

import com.fenlavik.devicemanagement.modules.sys.entity.SysUserEntity;

import org.apache.shiro.SecurityUtils;

/**
 * 后台控制器基类：取当前登录的系统用户
 */
public abstract class AbstractController {

    protected SysUserEntity getUser() {
        return (SysUserEntity) SecurityUtils.getSubject().getPrincipal();
    }

    protected Long getUserId() {
        return getUser().getUserId();
    }
}
