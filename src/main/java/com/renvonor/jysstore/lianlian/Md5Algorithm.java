/*
 * Builds a LianLian pay signature through one shared instance reached by getInstance. The instance
 * keeps no state between calls, because sign creates its own MessageDigest each time it runs.
 */
package com.renvonor.jysstore.lianlian;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 signing for LianLian pay: the sign is the lower-case hex MD5 of "content&key=md5Key".
 */
public class Md5Algorithm {
    private static final Md5Algorithm INSTANCE = new Md5Algorithm();

    private Md5Algorithm() {
    }

    public static Md5Algorithm getInstance() {
        return INSTANCE;
    }

    public String sign(String content, String md5Key) {
        try {
            // Hashes the UTF-8 bytes of text such as "a=1&b=2&key=k". A null content or key is
            // joined in as the text "null".
            byte[] digest = MessageDigest.getInstance("MD5").digest(
                    (content + "&key=" + md5Key).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking gives 0..255 and the format pads to two digits: byte -1 gives "ff" and
                // byte 10 gives "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
