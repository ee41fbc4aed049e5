/*
 * MyBatis mapper for TokenEntity that adds lookups by user id and by token string to the shared
 * BaseDao operations.
 */
package com.fenlavik.devicemanagement.modules.api.dao;

import com.fenlavik.devicemanagement.modules.api.entity.TokenEntity;
import com.fenlavik.devicemanagement.modules.sys.dao.BaseDao;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface TokenDao extends BaseDao<TokenEntity> {

    /**
	 * 根据用户ID，查询Token
	 * @param userId
	 * @return
	 */
	TokenEntity queryByUserId(Long userId);

	/**
	 * 根据Token，查询
	 * @param token
	 * @return
	 */
	TokenEntity queryByToken(String token);

}
