/*
 * Guard helpers that turn a blank string into a DDCException, which stops the request before any
 * business logic runs.
 */
package com.fenlavik.devicemanagement.common.validator;

import com.fenlavik.devicemanagement.common.exception.DDCException;

import org.apache.commons.lang.StringUtils;

/**
 * 参数校验，不通过时抛出 DDCException
 */
public class Assert {

    /**
     * Blank means null, empty or whitespace only. This form leaves DDCException's default code
     * "500".
     */
    public static void isBlank(String str, String message) {
        if (StringUtils.isBlank(str)) {
            throw new DDCException(message);
        }
    }

    public static void isBlank(String str, String code, String message) {
        if (StringUtils.isBlank(str)) {
            throw new DDCException(code, message);
        }
    }
}
