/*
 * Declares how app tokens are found by user and device number, by user and IP, or by token string,
 * and how they are saved, updated and created.
 */
package com.fenlavik.devicemanagement.modules.bus.service;

import com.fenlavik.devicemanagement.modules.bus.entity.AppTokenEntity;

public interface AppTokenService {

	AppTokenEntity queryByUserIdAndDeviceNo(Long userId, String deviceNo);
	
	AppTokenEntity queryByUserIdAndIp(Long userId, String ip);
	
	AppTokenEntity queryByToken(String token);

	void save(AppTokenEntity appToken);
	
	void update(AppTokenEntity appToken);
	
	String createToken(long userId,String deviceNo,String ip);
}
