/*
 * Turns strings into URL-ready encrypted tokens and back. encrypt and tag throw
 * IllegalStateException on failure, while both decrypt methods report every failure as null. The
 * three-argument decrypt only accepts output of sign made with the same key and tagLength.
 */
package com.zenroza.commonmodule.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 参数加解密：AES/ECB/PKCS5Padding，密钥取 key 的 SHA-256 前 16 字节，密文为 URL 安全的 Base64
 * （不换行、不补 '='），可直接放进 "?param=" 里。
 * sign/decrypt(data, key, tagLength) 在密文后附上 tagLength 个字符的 HMAC-SHA256 校验串，
 * 校验不通过时 decrypt 返回 null。
 */
public class ParamDecryptor {

    /**
     * encrypt and decrypt share these flags. Because of NO_PADDING, the decoder also accepts text
     * without trailing '='.
     */
    private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    public static String encrypt(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(key));
            byte[] bytes = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(bytes, BASE64_FLAGS);
        } catch (Exception e) {
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    /**
     * Null when the text is not a cipher text of this key.
     */
    public static String decrypt(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, aesKey(key));
            // trim drops surrounding whitespace such as a trailing newline. Bad Base64, a wrong
            // key or broken padding all end in the catch below.
            byte[] bytes = cipher.doFinal(Base64.decode(data.trim(), BASE64_FLAGS));
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Encrypts the data and appends the first tagLength characters of its HMAC.
     */
    public static String sign(String data, String key, int tagLength) {
        String cipherText = encrypt(data, key);
        // The tag covers the Base64 text rather than the plaintext, so decrypt can check it before
        // decrypting. For example, a 16-byte cipher block gives 22 characters, and with tagLength
        // 8 the result has 30.
        return cipherText + tag(cipherText, key, tagLength);
    }

    /**
     * Reverse of sign: null when the text is too short, the tag does not match or the cipher
     * text does not decrypt.
     */
    public static String decrypt(String data, String key, int tagLength) {
        // At least one cipher character must remain after the tag. A tagLength above 64 never
        // matches, because tag yields at most 64 hex digits.
        if (data == null || data.length() <= tagLength) {
            return null;
        }
        String cipherText = data.substring(0, data.length() - tagLength);
        String tag = data.substring(data.length() - tagLength);
        // On a mismatch, null is returned without trying to decrypt.
        if (!tag.equals(tag(cipherText, key, tagLength))) {
            return null;
        }
        return decrypt(cipherText, key);
    }

    private static SecretKeySpec aesKey(String key) throws Exception {
        // Any key string is stretched to a 128-bit AES key; only the first 16 of the 32 digest
        // bytes are used.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, 0, 16, "AES");
    }

    private static String tag(String cipherText, String key, int tagLength) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // The HMAC key is the raw UTF-8 key bytes, unlike the hashed AES key.
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] bytes = mac.doFinal(cipherText.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b));
            }
            // SHA-256 gives 32 bytes, which is 64 lowercase hex digits; the tag is a prefix of
            // them.
            return hex.substring(0, Math.min(tagLength, hex.length()));
        } catch (Exception e) {
            throw new IllegalStateException("sign failed", e);
        }
    }
}
