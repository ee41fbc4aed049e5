/*
 * MyBatis mapper for user-role links; the @Param names let the mapping refer to the user id and
 * the role id list together.
 */
package com.fenlavik.devicemanagement.modules.sys.dao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 用户与角色对应关系
 */
@Mapper
public interface SysUserRoleDao {

    void save(@Param("userId") Long userId, @Param("roleIdList") List<Long> roleIdList);

    void delete(Long userId);
}
