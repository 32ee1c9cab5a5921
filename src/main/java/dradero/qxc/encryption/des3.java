/*
 * Decrypts a Base64 string with Triple DES in ECB mode with PKCS5 padding, using the UTF-8 bytes
 * of key as the key, and returns the plain text read as UTF-8.
 */
package dradero.qxc.encryption;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES解密: 服务端部分字段以此加密后Base64编码
 */
public class des3 {

    public static String decode(String value, String key) throws Exception {
        // DESedeKeySpec takes the first 24 bytes of the key; a key shorter than 24 bytes in UTF-8
        // throws InvalidKeyException.
        DESedeKeySpec spec = new DESedeKeySpec(key.getBytes("UTF-8"));
        Key deskey = SecretKeyFactory.getInstance("desede").generateSecret(spec);
        // ECB uses no IV, so init needs only the key.
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, deskey);
        // Bad Base64 throws IllegalArgumentException. Ciphertext whose length is not a multiple of
        // 8, or a wrong key, usually fails in doFinal with a padding or block-size exception.
        byte[] plain = cipher.doFinal(Base64.decode(value, Base64.DEFAULT));
        return new String(plain, "UTF-8");
    }
}
