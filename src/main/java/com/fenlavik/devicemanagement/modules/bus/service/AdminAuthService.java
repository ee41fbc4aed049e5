/*
 * Contract for a back-office login that takes a username, password, service code, SMS code and
 * client IP.
 */
package com.fenlavik.devicemanagement.modules.bus.service;

import com.fenlavik.devicemanagement.common.utils.ResultData;

public interface AdminAuthService {
	/**
	 * 登录. oneAuth:一次认证 twoAuth:二次认证
	 */
	ResultData login(String username,String password,String serviceCode,String SMSAuthCode,
			String ip);
}
