/*
 * Encrypts a string for 4A message fields. The UTF-8 bytes go through DES in ECB mode with PKCS5
 * padding under the class's fixed key, and the ciphertext is returned as standard Base64. Each
 * call builds its own Cipher and key, so concurrent calls share no mutable state.
 */
package com.fenlavik.devicemanagement.modules.bus.axis.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 4A 报文字段加密：DES/ECB/PKCS5Padding，结果为 Base64；密钥与 4A 平台约定
 */
public class DES {
    private static final String KEY = "4A-DESKY";

    public static String encrypt(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8))));
        // Padding always adds 1 to 8 bytes: a 5-byte input becomes 8 cipher bytes (12 Base64
        // characters), and an 8-byte input becomes 16 bytes (24 characters).
        return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }
}
