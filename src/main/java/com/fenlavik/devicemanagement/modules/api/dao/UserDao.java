/*
 * MyBatis mapper for UserEntity that adds a lookup by mobile number to the shared BaseDao
 * operations.
 */
package com.fenlavik.devicemanagement.modules.api.dao;

import com.fenlavik.devicemanagement.modules.api.entity.UserEntity;
import com.fenlavik.devicemanagement.modules.sys.dao.BaseDao;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface UserDao extends BaseDao<UserEntity> {

    /**
     * 根据手机号，查询用户
     * @param mobile
     */
    UserEntity queryByMobile(String mobile);

}
