/*
 * Values go into the signed text unencoded, so an & or = inside a value is signed as it stands,
 * and a null value appears as the text "null". A null key makes the TreeMap copy throw.
 */
package com.pelratro.wlsfrz;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 描述：请求签名：参数按键排序，拼成 key=value&key=value，取 MD5（小写十六进制）
 */
public class MapParam {

    public static String sortMapParam(Map<String, String> map) throws NoSuchAlgorithmException {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy orders entries by key, leaving the caller's map untouched; for example
        // {b=2, a=1} is signed as a=1&b=2.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(map).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // Masking and %02x give two digits per byte, so the 16-byte MD5 digest always becomes
            // 32 characters.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
