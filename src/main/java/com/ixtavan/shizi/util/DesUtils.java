package com.ixtavan.shizi.util;

import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES encryption of short texts (such as mobile numbers) with a key given as text; the cipher
 * text is hex.
 */
public class DesUtils {

    private static final String ALGORITHM = "DES";

    private final Key key;

    /**
     * The key is the first 8 bytes (UTF-8) of keyText, padded with zeros when shorter.
     */
    public DesUtils(String keyText) throws Exception {
        byte[] raw = keyText.getBytes(StandardCharsets.UTF_8);
        byte[] keyBytes = new byte[8];
        System.arraycopy(raw, 0, keyBytes, 0, Math.min(raw.length, keyBytes.length));
        this.key = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new DESKeySpec(keyBytes));
    }

    public String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return PasswordUtil.toHex(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    public String decrypt(String hex) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(PasswordUtil.fromHex(hex)), StandardCharsets.UTF_8);
    }
}
