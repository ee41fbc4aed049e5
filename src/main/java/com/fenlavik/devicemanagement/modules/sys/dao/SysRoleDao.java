/*
 * MyBatis mapper that looks up a single role by its name, used through SysRoleServiceImpl.
 */
package com.fenlavik.devicemanagement.modules.sys.dao;

import com.fenlavik.devicemanagement.modules.sys.entity.SysRoleEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * 角色
 */
@Mapper
public interface SysRoleDao {

    SysRoleEntity queryByRoleName(String roleName);
}
