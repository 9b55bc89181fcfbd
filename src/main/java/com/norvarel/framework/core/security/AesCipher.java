package com.norvarel.framework.core.security;

import android.util.Base64;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    public AesCipher() {
    }

    private static Key toSecretKey(String key) throws Exception {
        try {
            byte[] keyBytes = key.getBytes();
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
            return secretKey;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            throw e;
        }
    }

    public static String decrypt(String key, String message) {
        Object writeMsg = null;

        try {
            Key secretKey = toSecretKey(key);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(2, secretKey);
            writeMsg = cipher.doFinal(Base64.decode(message, 0));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        if(writeMsg == null) {
            writeMsg = new byte[0];
        }

        return new String((byte[])writeMsg).trim();
    }
}
