package com.fenlavik.devicemanagement.modules.api.service;

import com.fenlavik.devicemanagement.modules.api.entity.TokenEntity;

import java.util.Map;

/**
 * createToken takes a primitive long, so a null user ID cannot reach it, unlike the boxed Long in
 * queryByUserId.
 */
public interface TokenService {

    /**
     * 查询Token
     * @param userId
     * @return
     */
    TokenEntity queryByUserId(Long userId);

    /**
     * 查询Token
     * @param token
     * @return
     */
    TokenEntity queryByToken(String token);

    /**
     * 保存Token
     * @param tokenEntity
     */
    void save(TokenEntity tokenEntity);

    /**
     * 更新Token
     * @param tokenEntity
     */
    void update(TokenEntity tokenEntity);

    /**
     * 生成Token
     * @param userId 用户ID
     */
    Map<String, Object> createToken(long userId);
}
