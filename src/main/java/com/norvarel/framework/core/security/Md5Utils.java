/*
 * Computes MD5 digests of strings and files and renders bytes as hex. md5 produces lowercase text
 * via byteToHex, while toHex and fileMd5 produce uppercase.
 */
package com.norvarel.framework.core.security;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.FileInputStream;
import java.security.MessageDigest;

public class Md5Utils {
    /**
     * Lowercase table, used only by byteToHex and therefore by md5.
     */
    private static final String[] lowerHexDigits = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};
    /**
     * Uppercase table, used by toHex and so by fileMd5.
     */
    private static final char[] upperHexChars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public Md5Utils() {
    }

    private static String byteToHex(byte b) {
        int n = b;
        // Shifts signed bytes into 0..255: -1 becomes 255, giving digits 15 and 15, "ff".
        if(b < 0) {
            n = b + 256;
        }

        int d1 = n / 16;
        int d2 = n % 16;
        return lowerHexDigits[d1] + lowerHexDigits[d2];
    }

    /**
     * On any failure, such as a missing algorithm, the input string is returned unchanged. A null
     * input throws NullPointerException, which the catch also swallows before returning null.
     */
    public static String md5(String origin) {
        String resultString = origin;

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            resultString = toHexString(digest.digest(origin.getBytes()));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return resultString;
    }

    public static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);

        for(int i = 0; i < b.length; ++i) {
            // The high nibble comes from masking with 0xF0 and shifting: 0xAB gives 10 ('A'), and
            // masking with 0x0F gives 11 ('B').
            sb.append(upperHexChars[(b[i] & 240) >>> 4]);
            sb.append(upperHexChars[b[i] & 15]);
        }

        return sb.toString();
    }

    /**
     * Reads the file in 1024-byte chunks and returns null on any error, such as a missing file.
     */
    public static String fileMd5(String path) {
        String value = null;
        FileInputStream in = null;

        try {
            byte[] buffer = new byte[1024];
            in = new FileInputStream(path);
            MessageDigest digest = MessageDigest.getInstance("MD5");

            int len;
            // read returns -1 at end of file, which ends the loop.
            while((len = in.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }

            in.close();
            value = toHex(digest.digest());
        } catch (Exception e) {
            ;
        }

        return value;
    }

    private static String toHexString(byte[] b) {
        StringBuffer sb = new StringBuffer();

        for(int i = 0; i < b.length; ++i) {
            sb.append(byteToHex(b[i]));
        }

        return sb.toString();
    }
}
