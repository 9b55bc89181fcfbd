// Stand-in for the Inno security SDK's payload encryption: AES (ECB, PKCS5 padding) with the MD5
// of the package name as key; the stand-in token server (standin.OssEndpoints) decrypts it.
package com.inno.innosecure;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class InnoSecureUtils {

    /**
     * The encrypted UTF-8 bytes of plain, or null when it can't be encrypted.
     */
    public static byte[] secureSo(Context context, String plain, String pkg) {
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(pkg.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }
}
