/*
 * Builds a fresh request header for the encryption scheme on each call, so two calls never share a
 * timestamp-random pair by design.
 */
package com.pelnelix.ventures.tools.encrypt;

import java.util.HashMap;
import java.util.Map;

/**
 * A fresh encryption header: timestamp, random string and the key check made from them.
 */
public class TMEncryptBean {

    public Map<String, String> getEncryptHeader() {
        Map<String, String> header = new HashMap<>();
        // The timestamp is in whole seconds, for example 12345 ms gives "12".
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String random = Encrypt.getRandomString(16);
        header.put("tmencrypt", "1");
        header.put("tmtimestamp", timeStamp);
        header.put("tmrandomnum", random);
        try {
            // The check value is MD5(Base64(MD5(timestamp) + random) + random), built with the
            // same helpers the server side must use.
            header.put("tmencryptkey", Encrypt.MD5(Encrypt.encryptBASE64(Encrypt.MD5(timeStamp) + random) + random));
        } catch (Exception e) {
            // MD5 failing is turned into an unchecked exception, so callers need no catch.
            throw new IllegalStateException(e);
        }
        return header;
    }
}
