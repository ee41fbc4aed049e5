/*
 * Handles POST /api/register: it takes a mobile number and a password, checks each with
 * Assert.isBlank, and passes both to UserService to save the user.
 */
package com.fenlavik.devicemanagement.modules.api.controller;

import com.fenlavik.devicemanagement.common.utils.ResultData;
import com.fenlavik.devicemanagement.common.validator.Assert;
import com.fenlavik.devicemanagement.modules.api.annotation.AuthIgnore;
import com.fenlavik.devicemanagement.modules.api.service.UserService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api")
public class ApiRegisterController {
    @Autowired
    private UserService userService;

    /**
     * Marked AuthIgnore, so this endpoint is meant to be reached without a token.
     */
    @AuthIgnore
    @PostMapping("register")
    public ResultData register(String mobile, String password){
        // Spring binds mobile and password from request parameters by name, and both checks run
        // before the save.
        Assert.isBlank(mobile, "手机号不能为空");
        Assert.isBlank(password, "密码不能为空");

        //保存用户
        userService.save(mobile, password);

        return ResultData.ok();
    }

}
