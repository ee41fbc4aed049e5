/*
 * Issues login tokens: each call makes a random token valid for EXPIRE seconds and stores it in
 * the user's single token row, inserting the row the first time and overwriting it after, so the
 * previous token stops working.
 */
package com.fenlavik.devicemanagement.modules.sys.service.impl;

import com.fenlavik.devicemanagement.common.utils.ResultData;
import com.fenlavik.devicemanagement.modules.sys.dao.SysUserTokenDao;
import com.fenlavik.devicemanagement.modules.sys.entity.SysUserTokenEntity;
import com.fenlavik.devicemanagement.modules.sys.service.SysUserTokenService;

import java.util.Date;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("sysUserTokenService")
public class SysUserTokenServiceImpl implements SysUserTokenService {
    //12小时后过期（秒）
    private static final int EXPIRE = 3600 * 12;

    @Autowired
    private SysUserTokenDao sysUserTokenDao;

    @Override
    public SysUserTokenEntity queryByToken(String token) {
        return sysUserTokenDao.queryByToken(token);
    }

    @Override
    public ResultData createToken(long userId, String ip) {
        // A random UUID without its four hyphens, leaving 32 hex characters.
        String token = UUID.randomUUID().toString().replace("-", "");
        Date now = new Date();
        // 43,200 s × 1000 = 43,200,000 ms after now; the long literal keeps the product in long
        // arithmetic.
        Date expireTime = new Date(now.getTime() + EXPIRE * 1000L);

        SysUserTokenEntity tokenEntity = sysUserTokenDao.queryByUserId(userId);
        // Remembered because tokenEntity is reassigned below, so the null test cannot be repeated
        // later.
        boolean isNew = tokenEntity == null;
        if (isNew) {
            tokenEntity = new SysUserTokenEntity();
            tokenEntity.setUserId(userId);
        }
        tokenEntity.setToken(token);
        tokenEntity.setIp(ip);
        tokenEntity.setUpdateTime(now);
        tokenEntity.setExpireTime(expireTime);
        if (isNew) {
            sysUserTokenDao.save(tokenEntity);
        } else {
            sysUserTokenDao.update(tokenEntity);
        }
        return ResultData.ok().put("token", token).put("expire", EXPIRE);
    }
}
