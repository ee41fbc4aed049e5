/*
 * Hashes an entire input stream with MD5 and takes ownership of the stream: try-with-resources
 * closes it even when reading fails.
 */
package com.fenlavik.devicemanagement.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import org.springframework.util.DigestUtils;

/**
 * 文件流 MD5（32 位小写十六进制），读完后关闭流
 */
public class MD5Utils {

    public static String encode(InputStream inputStream) {
        try (InputStream in = inputStream) {
            return DigestUtils.md5DigestAsHex(in);
        } catch (IOException e) {
            // Wraps the checked IOException so callers need no throws clause.
            throw new UncheckedIOException(e);
        }
    }
}
