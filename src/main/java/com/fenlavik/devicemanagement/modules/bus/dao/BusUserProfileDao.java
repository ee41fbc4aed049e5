/*
 * MyBatis mapper for user profile records that adds to BaseDao's inherited operations a lookup of
 * one profile by user name.
 */
package com.fenlavik.devicemanagement.modules.bus.dao;

import com.fenlavik.devicemanagement.modules.bus.entity.BusUserProfileEntity;
import com.fenlavik.devicemanagement.modules.sys.dao.BaseDao;

import org.apache.ibatis.annotations.Mapper;

/**
 * 用户配置信息
 */
@Mapper
public interface BusUserProfileDao extends BaseDao<BusUserProfileEntity> {

    BusUserProfileEntity queryByUserName(String userName);
}
