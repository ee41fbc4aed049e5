/*
 * MyBatis mapper for system users: lookup by id or name, insert and update, plus the permission
 * strings TokenRealm splits on commas to authorize a user.
 */
package com.fenlavik.devicemanagement.modules.sys.dao;

import com.fenlavik.devicemanagement.modules.sys.entity.SysUserEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * 系统用户
 */
@Mapper
public interface SysUserDao {

    SysUserEntity queryObject(Long userId);

    SysUserEntity queryByUserName(String username);

    void save(SysUserEntity user);

    void update(SysUserEntity user);

    /**
     * 用户各角色菜单上的权限串（逗号分隔）
     */
    List<String> queryAllPerms(Long userId);
}
