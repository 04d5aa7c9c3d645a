/*
 * Hashing helpers for request signing: md5 gives a lowercase hex MD5 of a UTF-8 string, and
 * md5VerifyCode2 builds the signed text from a parameter map and the game key before hashing it.
 */
package com.fenranix.auth.utils;

import com.fenranix.auth.SuperSDKManager;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class EncryptionUtils {

    /**
     * 取得字串的MD5（UTF-8，小寫16進位）
     */
    public static String md5(String plainText) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(plainText.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff keeps each byte in 0–255, so every byte yields exactly two hex
                // digits and the result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 產生verify：參數依key排序組成 key=value 並以 & 連接，最後直接接上 gameKey 後取MD5。
     * verify 本身須在計算後才放入 map。
     */
    public static String md5VerifyCode2(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy orders keys; {game_id=g, account=a} becomes "account=a&game_id=g", then
        // the game key read at call time.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        sb.append(SuperSDKManager.gameKey);
        return md5(sb.toString());
    }
}
