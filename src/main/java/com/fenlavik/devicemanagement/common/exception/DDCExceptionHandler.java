/*
 * Turns two kinds of exception thrown while a request is handled into ResultData bodies, so
 * callers read the failure from the code and msg fields instead of getting an error page.
 */
package com.fenlavik.devicemanagement.common.exception;

import com.fenlavik.devicemanagement.common.utils.ResultData;

import org.apache.shiro.authz.AuthorizationException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * 异常处理：业务异常与无权限都以 ResultData.error 返回
 */
@RestControllerAdvice
public class DDCExceptionHandler {

    @ExceptionHandler(DDCException.class)
    public ResultData handleDDCException(DDCException e) {
        return ResultData.error(e.getCode(), e.getMessage());
    }

    @ExceptionHandler(AuthorizationException.class)
    public ResultData handleAuthorizationException(AuthorizationException e) {
        // The exception's own message is dropped; every authorization failure gets the same code
        // "403" and the same text.
        return ResultData.error("403", "没有权限，请联系管理员授权");
    }
}
