/*
 * Decrypts Base64 ciphertext with AES in CBC mode; both public methods differ only in the Base64
 * alphabet and feed the byte-array decrypt.
 */
package util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5 decryption of Base64 bodies; key and IV are UTF-8 text.
 */
public class AesUtil {

    public static String decrypt(String body, String key, String iv) throws Exception {
        return decrypt(Base64.decode(body, Base64.DEFAULT), key, iv);
    }

    /**
     * The same for a body in URL-safe Base64.
     */
    public static String decryptUrlSafe(String body, String key, String iv) throws Exception {
        return decrypt(Base64.decode(body, Base64.URL_SAFE), key, iv);
    }

    private static String decrypt(byte[] encrypted, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key's UTF-8 bytes must number 16, 24 or 32 and the IV's exactly 16, or init throws.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        // doFinal throws on bad padding, as after a wrong key; exceptions reach the caller.
        return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
    }
}
