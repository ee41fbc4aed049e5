/*
 * Exposes the login endpoint, which ShiroConfig leaves open to anonymous callers, and delegates
 * all checking to AdminAuthService along with the caller's IP from IPUtils.
 */
package com.fenlavik.devicemanagement.modules.sys.controller;

import com.fenlavik.devicemanagement.common.utils.IPUtils;
import com.fenlavik.devicemanagement.common.utils.ResultData;
import com.fenlavik.devicemanagement.modules.bus.service.AdminAuthService;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 后台登录：4A 一次认证（oneAuth）或短信二次认证（twoAuth）
 */
@RestController
public class SysLoginController {
    @Autowired
    private AdminAuthService adminAuthService;

    @PostMapping("/sys/login")
    public ResultData login(String username, String password, String serviceCode, String SMSAuthCode,
                            HttpServletRequest request) {
        // Spring binds each argument from the request parameter of the same name, so the SMS code
        // must be sent as SMSAuthCode exactly; absent parameters arrive as null.
        return adminAuthService.login(username, password, serviceCode, SMSAuthCode, IPUtils.getIpAddr(request));
    }
}
