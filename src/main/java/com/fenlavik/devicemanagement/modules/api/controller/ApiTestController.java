/*
 * Sample endpoints under /api that echo back what the request supplies. They return the user bound
 * through @LoginUser, the userId request attribute, a request body read as a TokenEntity, and one
 * fixed message that needs no token.
 */
package com.fenlavik.devicemanagement.modules.api.controller;

import com.fenlavik.devicemanagement.common.utils.ResultData;
import com.fenlavik.devicemanagement.modules.api.annotation.AuthIgnore;
import com.fenlavik.devicemanagement.modules.api.annotation.LoginUser;
import com.fenlavik.devicemanagement.modules.api.entity.TokenEntity;
import com.fenlavik.devicemanagement.modules.api.entity.UserEntity;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api")
public class ApiTestController {

    @GetMapping("userInfo")
    public ResultData userInfo(@LoginUser UserEntity user){
        return ResultData.ok().put("user", user);
    }

    /**
     * A second method named userInfo; Spring tells the two apart by path. The userId attribute is
     * required by default, so a request where no earlier step set it fails before this method
     * runs.
     */
    @GetMapping("userId")
    public ResultData userInfo(@RequestAttribute("userId") Integer userId){
        return ResultData.ok().put("userId", userId);
    }

    @AuthIgnore
    @GetMapping("notToken")
    public ResultData notToken(){
        return ResultData.ok().put("msg", "无需token也能访问。。。");
    }

    /**
     * The request body is converted into a TokenEntity and returned next to the logged-in user.
     */
    @PostMapping("jsonData")
    public ResultData jsonData(@LoginUser UserEntity user, @RequestBody TokenEntity token){
        return ResultData.ok()
                .put("user", user)
                .put("token", token);
    }

}
