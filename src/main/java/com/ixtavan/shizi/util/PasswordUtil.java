package com.ixtavan.shizi.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Random passwords, salted password hashes and hex conversion.
 */
public class PasswordUtil {

    private static final String PBKDF2_ALGORITHM = "PBKDF2WithHmacSHA256";
    private static final int PBKDF2_ITERATIONS = 600000;
    private static final int HASH_BIT_SIZE = 256;
    private static final int SALT_BYTE_SIZE = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    private PasswordUtil() {
    }

    /**
     * A salted hash of the password: "iterations:salt:hash", salt and hash in hex, the hash a
     * PBKDF2-HMAC-SHA256 of the password with a new random salt, slow by its many iterations.
     */
    public static String createHash(String password) throws InvalidKeyException, NoSuchAlgorithmException {
        byte[] salt = new byte[SALT_BYTE_SIZE];
        RANDOM.nextBytes(salt);
        byte[] hash;
        try {
            hash = SecretKeyFactory.getInstance(PBKDF2_ALGORITHM)
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, PBKDF2_ITERATIONS, HASH_BIT_SIZE))
                    .getEncoded();
        } catch (InvalidKeySpecException e) {
            throw new InvalidKeyException(e);
        }
        return PBKDF2_ITERATIONS + ":" + toHex(salt) + ":" + toHex(hash);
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
