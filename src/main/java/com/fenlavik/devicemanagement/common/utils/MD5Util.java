/*
 * Hashes a string's UTF-8 bytes with MD5; the fixed charset makes the digest the same on every
 * platform.
 */
package com.fenlavik.devicemanagement.common.utils;

import java.nio.charset.StandardCharsets;

import org.springframework.util.DigestUtils;

/**
 * 字符串 MD5（UTF-8，32 位小写十六进制），用于渠道接口签名
 */
public class MD5Util {

    public static String MD5(String s) {
        return DigestUtils.md5DigestAsHex(s.getBytes(StandardCharsets.UTF_8));
    }
}
