/*
 * MyBatis mapper for app login tokens that adds to BaseDao lookups by user id with a device number
 * or an IP, passed as map parameters, and lookups by token string.
 */
package com.fenlavik.devicemanagement.modules.bus.dao;

import com.fenlavik.devicemanagement.modules.bus.entity.AppTokenEntity;
import com.fenlavik.devicemanagement.modules.sys.dao.BaseDao;

import java.util.Map;

import org.apache.ibatis.annotations.Mapper;

/**
 * app登录Token
 */
@Mapper
public interface AppTokenDao extends BaseDao<AppTokenEntity> {

	AppTokenEntity queryByUserIdAndDeviceNo(Map<String, Object> map);

	/**
	 * 根据用户Id,和用户Ip查询token
	 */
	AppTokenEntity queryByUserIdAndIp(Map<String, Object> map);

	AppTokenEntity queryByToken(String h5_token);
}
