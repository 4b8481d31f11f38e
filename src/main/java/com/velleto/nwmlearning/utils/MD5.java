/*
 * Computes the MD5 digest of a string encoded in a caller-chosen charset. It then writes each of
 * the 16 digest bytes as two lowercase hex characters from a lookup table, giving 32 characters.
 */
package com.velleto.nwmlearning.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 加密
 */
public class MD5 {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * @param text    要加密的文字
     * @param charset 文字的编码，如 "utf-8"
     * @return 32 位小写十六进制的 MD5 值
     */
    public static String encrptMD5(String text, String charset) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // High nibble: the shift sign-extends negative bytes, so the mask keeps only bits
                // 4 to 7. For example, byte 0xA5 (-91) shifts to -6, masks to 10 and gives 'a';
                // the next line gives '5'.
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5, so this is rethrown unchecked. An unknown charset
            // name is the caller's error and becomes IllegalArgumentException below.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
