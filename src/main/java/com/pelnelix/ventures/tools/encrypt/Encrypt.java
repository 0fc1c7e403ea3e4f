/*
 * Provides the hashing, Base64 and AES helpers behind the request encryption header. MD5 produces
 * lowercase hex, and getRandomString draws header random strings. encrypt and decrypt share one
 * private cipher builder, which derives both key and iv from the timestamp and random string.
 * Decryption therefore succeeds only with the same pair used to encrypt.
 */
package com.pelnelix.ventures.tools.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's request encryption: AES with a key made from the header's timestamp and an iv from its
 * random string, so that what one side encrypts the other decrypts with the same header.
 */
public class Encrypt {

    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String MD5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Each byte becomes two lowercase hex digits, so the result is always 32 characters.
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static String encryptBASE64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Each character is drawn from the 62 letters and digits, so length 16 gives 62 to the 16th
     * combinations.
     */
    public static String getRandomString(int length) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
        }
        return text.toString();
    }

    public static String encrypt(String data, String timestamp, String random) throws Exception {
        byte[] bytes = cipher(Cipher.ENCRYPT_MODE, timestamp, random).doFinal(data.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the output on one line with no line breaks, so it fits in a header or
        // field.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String decrypt(String data, String timestamp, String random) throws Exception {
        // The input must be Base64 without wrapping, as encrypt produces; a wrong key or changed
        // text fails at doFinal.
        byte[] bytes = cipher(Cipher.DECRYPT_MODE, timestamp, random).doFinal(Base64.decode(data, Base64.NO_WRAP));
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String timestamp, String random) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The first 16 hex characters of MD5(timestamp + random) become a 16-byte key, which makes
        // this AES-128.
        byte[] key = MD5(timestamp + random).substring(0, 16).getBytes(StandardCharsets.UTF_8);
        // The iv depends only on the random string, again 16 hex characters taken as bytes.
        byte[] iv = MD5(random).substring(0, 16).getBytes(StandardCharsets.UTF_8);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
