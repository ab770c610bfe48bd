// Stand-in for com.cloud.common (in-house utility library): hex MD5 of strings and streams.
package com.cloud.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static String MD5(String s) {
        MessageDigest md = digest();
        md.update(s.getBytes(StandardCharsets.UTF_8));
        return hex(md.digest());
    }

    static String md5(InputStream in) throws IOException {
        MessageDigest md = digest();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) md.update(buf, 0, n);
        return hex(md.digest());
    }

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
