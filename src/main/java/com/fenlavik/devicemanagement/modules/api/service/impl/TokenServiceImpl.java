/*
 * Issues and looks up API tokens. createToken loads the user's record or creates one when there is
 * none, stamps it with a new random token and an expiry, then saves or updates it and returns the
 * token with its lifetime.
 */
package com.fenlavik.devicemanagement.modules.api.service.impl;

import com.fenlavik.devicemanagement.modules.api.dao.TokenDao;
import com.fenlavik.devicemanagement.modules.api.entity.TokenEntity;
import com.fenlavik.devicemanagement.modules.api.service.TokenService;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("tokenService")
public class TokenServiceImpl implements TokenService {
    //12小时后过期（秒）
    private static final int EXPIRE = 3600 * 12;

    @Autowired
    private TokenDao tokenDao;

    @Override
    public TokenEntity queryByUserId(Long userId) {
        return tokenDao.queryByUserId(userId);
    }

    @Override
    public TokenEntity queryByToken(String token) {
        return tokenDao.queryByToken(token);
    }

    @Override
    public void save(TokenEntity token) {
        tokenDao.save(token);
    }

    @Override
    public void update(TokenEntity token) {
        tokenDao.update(token);
    }

    @Override
    public Map<String, Object> createToken(long userId) {
        // A UUID with its dashes removed gives a 32-character hex token.
        String token = UUID.randomUUID().toString().replace("-", "");
        Date now = new Date();

        TokenEntity tokenEntity = queryByUserId(userId);
        boolean isNew = tokenEntity == null;
        // Reusing an existing record means the new token replaces the old value stored on it.
        if (isNew) {
            tokenEntity = new TokenEntity();
            tokenEntity.setUserId(userId);
        }
        tokenEntity.setToken(token);
        tokenEntity.setUpdateTime(now);
        // Computed in long because of the L suffix: 43200 s becomes 43,200,000 ms added to now,
        // which is 12 hours.
        tokenEntity.setExpireTime(new Date(now.getTime() + EXPIRE * 1000L));
        if (isNew) {
            save(tokenEntity);
        } else {
            update(tokenEntity);
        }

        Map<String, Object> map = new HashMap<>();
        map.put("token", token);
        // Returns the lifetime in seconds, not the expiry instant.
        map.put("expire", EXPIRE);
        return map;
    }
}
