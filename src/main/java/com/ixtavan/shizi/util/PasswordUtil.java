package com.ixtavan.shizi.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Random passwords, salted password hashes and hex conversion.
 */
public class PasswordUtil {

    private static final String HMAC_ALGORITHM = "HmacSHA256";
    private static final int SALT_BYTE_SIZE = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    private PasswordUtil() {
    }

    /**
     * A salted hash of the password: "salt:hash" in hex, the hash an HMAC-SHA256 of the password
     * keyed with a new random salt.
     */
    public static String createHash(String password) throws InvalidKeyException, NoSuchAlgorithmException {
        byte[] salt = new byte[SALT_BYTE_SIZE];
        RANDOM.nextBytes(salt);
        Mac mac = Mac.getInstance(HMAC_ALGORITHM);
        mac.init(new SecretKeySpec(salt, HMAC_ALGORITHM));
        byte[] hash = mac.doFinal(password.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return toHex(salt) + ":" + toHex(hash);
    }

    /**
     * length characters drawn at random from pool.
     */
    public static String randomStr(int length, char[] pool) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(pool[RANDOM.nextInt(pool.length)]);
        }
        return sb.toString();
    }

    /** Lower case hex, two digits a byte. */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    /** The bytes of a hex string of even length. */
    public static byte[] fromHex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
