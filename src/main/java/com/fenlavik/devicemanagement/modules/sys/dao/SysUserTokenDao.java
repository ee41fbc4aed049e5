/*
 * MyBatis mapper for login tokens: SysUserTokenServiceImpl finds a user's row to save or update
 * it, and TokenRealm finds rows by token value.
 */
package com.fenlavik.devicemanagement.modules.sys.dao;

import com.fenlavik.devicemanagement.modules.sys.entity.SysUserTokenEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * 系统用户 Token
 */
@Mapper
public interface SysUserTokenDao {

    SysUserTokenEntity queryByUserId(Long userId);

    SysUserTokenEntity queryByToken(String token);

    void save(SysUserTokenEntity token);

    void update(SysUserTokenEntity token);
}
