/*
 * Issues and looks up app tokens through AppTokenDao. createToken keeps at most one record per
 * user and device pair: it reuses the stored record if one exists, otherwise it creates one. It
 * then sets a new random token, the caller's IP and a 12-hour expiry, and either saves or updates
 * the record. The query methods wrap their arguments in parameter maps for the DAO.
 */
package com.fenlavik.devicemanagement.modules.bus.service.impl;

import com.fenlavik.devicemanagement.modules.bus.dao.AppTokenDao;
import com.fenlavik.devicemanagement.modules.bus.entity.AppTokenEntity;
import com.fenlavik.devicemanagement.modules.bus.service.AppTokenService;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("appTokenService")
public class AppTokenServiceImpl implements AppTokenService {
//12小时后过期（秒）
private static final int EXPIRE = 3600 * 12;

@Autowired
private AppTokenDao appTokenDao;

@Override
public AppTokenEntity queryByUserIdAndDeviceNo(Long userId, String deviceNo){
// The map keys userId and deviceNo are the names the DAO query reads; renaming either one breaks
// the lookup.
Map<String, Object> map = new HashMap<>();
map.put("userId", userId);
map.put("deviceNo", deviceNo);
return appTokenDao.queryByUserIdAndDeviceNo(map);
}

@Override
public AppTokenEntity queryByUserIdAndIp(Long userId, String ip){
// Same pattern as above, with ip in place of deviceNo; createToken does not use this lookup.
Map<String, Object> map = new HashMap<>();
map.put("userId", userId);
map.put("ip", ip);
return appTokenDao.queryByUserIdAndIp(map);
}

@Override
public AppTokenEntity queryByToken(String token){
return appTokenDao.queryByToken(token);
}

@Override
public void save(AppTokenEntity appToken){
appTokenDao.save(appToken);
}

@Override
public void update(AppTokenEntity appToken){
appTokenDao.update(appToken);
}

/**
 * 每个用户在每台设备上一个 token，重新登录时换新
 */
@Override
public String createToken(long userId, String deviceNo, String ip){
// A random UUID without its hyphens gives a 32-character hex token.
String token = UUID.randomUUID().toString().replace("-", "");
Date now = new Date();

// The lookup is by user and device only, so logging in again from the same device reuses the
// record, and its old token value is replaced below.
AppTokenEntity appToken = queryByUserIdAndDeviceNo(userId, deviceNo);
boolean isNew = appToken == null;
if(isNew){
appToken = new AppTokenEntity();
appToken.setUserId(userId);
appToken.setDeviceNo(deviceNo);
}
// These fields are set on both new and existing records, so a returning login gets a new IP, token
// and expiry.
appToken.setIp(ip);
appToken.setToken(token);
appToken.setUpdateTime(now);
// EXPIRE is 43200 seconds; multiplying by 1000L keeps the arithmetic in long, giving now plus
// 43,200,000 ms, which is 12 hours.
appToken.setExpireTime(new Date(now.getTime() + EXPIRE * 1000L));
// The isNew flag from before the fields were filled decides between insert and update, so an
// existing row is never inserted a second time.
if(isNew){
save(appToken);
}else{
update(appToken);
}
return token;
}

}
