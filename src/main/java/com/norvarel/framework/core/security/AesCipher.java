/*
 * Decrypts Base64 text with AES in ECB mode and PKCS5 padding. It uses the raw bytes of a string
 * key, and any failure produces an empty string.
 */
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
            // Uses the platform default charset. AES accepts only 16, 24 or 32 key bytes, and
            // another length makes cipher.init throw, which decrypt catches.
            return new SecretKeySpec(key.getBytes(), "AES");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            throw e;
        }
    }

    public static String decrypt(String key, String message) {
        byte[] decrypted = null;

        try {
            Key secretKey = toSecretKey(key);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            // Base64.DEFAULT decodes standard Base64 and tolerates line breaks.
            decrypted = cipher.doFinal(Base64.decode(message, Base64.DEFAULT));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        // A failed decrypt gives an empty string, so callers cannot tell an error apart from empty
        // plaintext.
        if(decrypted == null) {
            decrypted = new byte[0];
        }

        return new String(decrypted).trim();
    }
}
