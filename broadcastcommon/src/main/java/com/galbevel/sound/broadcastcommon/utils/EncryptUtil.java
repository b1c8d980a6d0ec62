/*
 * Computes the open API signature by MD5-hashing the UTF-8 bytes of appKey followed by nonceStr,
 * then renders the 16-byte digest as 32 lowercase hex characters.
 */
package com.galbevel.sound.broadcastcommon.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密工具
 */
public class EncryptUtil {

    private EncryptUtil() {
    }

    /**
     * 开放API签名: appKey + nonceStr 的MD5(32位小写十六进制); null 按 "" 处理
     */
    public static String md5Encode(String appKey, String nonceStr) {
        String text = (appKey == null ? "" : appKey).concat(nonceStr == null ? "" : nonceStr);
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] digest = messageDigest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte is split into its high and low nibbles, and masking with 0xF after the
                // shift stops negative bytes from sign-extending, so byte 0xAB becomes "ab".
                builder.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException exception) {
            throw new IllegalStateException("MD5 not available", exception);
        }
    }
}
