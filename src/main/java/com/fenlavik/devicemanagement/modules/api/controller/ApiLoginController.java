/*
 * Handles the mobile-and-password login that issues an API token. Input checks, the credential
 * check and token creation run in that order, and any failure reaches the caller as a DDCException
 * reply.
 */
package com.fenlavik.devicemanagement.modules.api.controller;

import com.fenlavik.devicemanagement.common.utils.ResultData;
import com.fenlavik.devicemanagement.common.validator.Assert;
import com.fenlavik.devicemanagement.modules.api.annotation.AuthIgnore;
import com.fenlavik.devicemanagement.modules.api.service.TokenService;
import com.fenlavik.devicemanagement.modules.api.service.UserService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The AuthIgnore marker on login lets the request pass the token interceptor, since the caller has
 * no token yet.
 */
@RestController
@RequestMapping("/api")
public class ApiLoginController {
    @Autowired
    private UserService userService;
    @Autowired
    private TokenService tokenService;

    /**
     * 登录：手机号和密码正确时返回 token
     */
    @AuthIgnore
    @PostMapping("login")
    public ResultData login(String mobile, String password) {
        Assert.isBlank(mobile, "手机号不能为空");
        Assert.isBlank(password, "密码不能为空");

        // Throws on an unknown mobile or a wrong password, so a token is created only for a
        // verified user.
        long userId = userService.login(mobile, password);
        Map<String, Object> map = tokenService.createToken(userId);

        // expire is the lifetime in seconds (43200), not a timestamp.
        return ResultData.ok().put("token", map.get("token")).put("expire", map.get("expire"));
    }
}
