/*
 * Hashes passwords with PBKDF2 and a random salt, and checks a candidate against a stored hash.
 * createHash joins the iteration count, salt and hash into one string. validatePassword splits
 * that string, hashes the candidate with the stored count, salt and output length, and compares
 * the results without an early exit. Because every parameter is read back from the string, stored
 * hashes stay checkable if the constants below change.
 */
package com.ixtavan.shizi.util;

import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Salted password hashes with PBKDF2 (HMAC-SHA1). A hash is stored as
 * "iterations:salt:hash", salt and hash in hex, so it carries what validation needs.
 */
public class PasswordHash {

    public static final String PBKDF2_ALGORITHM = "PBKDF2WithHmacSHA1";

    /**
     * Sizes are in bytes; in the stored string each shows as 48 hex digits.
     */
    public static final int SALT_BYTE_SIZE = 24;
    public static final int HASH_BYTE_SIZE = 24;
    public static final int PBKDF2_ITERATIONS = 1000;

    private static final int ITERATION_INDEX = 0;
    private static final int SALT_INDEX = 1;
    private static final int PBKDF2_INDEX = 2;

    /**
     * One generator is shared by all calls to draw salts.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private PasswordHash() {
    }

    /**
     * A salted hash of the password, with a new random salt.
     */
    public static String createHash(String password) throws NoSuchAlgorithmException, InvalidKeySpecException {
        return createHash(password.toCharArray());
    }

    public static String createHash(char[] password) throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] salt = new byte[SALT_BYTE_SIZE];
        RANDOM.nextBytes(salt);
        byte[] hash = pbkdf2(password, salt, PBKDF2_ITERATIONS, HASH_BYTE_SIZE);
        // Shape of the result: "1000:" followed by 48 hex digits of salt, ":" and 48 hex digits of
        // hash.
        return PBKDF2_ITERATIONS + ":" + toHex(salt) + ":" + toHex(hash);
    }

    /**
     * True when password hashes to correctHash with the salt and iterations stored in it. A null
     * or malformed stored hash validates nothing.
     */
    public static boolean validatePassword(String password, String correctHash)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        if (password == null) {
            return false;
        }
        return validatePassword(password.toCharArray(), correctHash);
    }

    public static boolean validatePassword(char[] password, String correctHash)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        if (correctHash == null) {
            return false;
        }
        String[] params = correctHash.split(":");
        // Any other part count fails, such as an empty string (one part) or a string with an extra
        // ':'.
        if (params.length != 3) {
            return false;
        }
        int iterations;
        byte[] salt;
        byte[] hash;
        try {
            iterations = Integer.parseInt(params[ITERATION_INDEX]);
            salt = fromHex(params[SALT_INDEX]);
            hash = fromHex(params[PBKDF2_INDEX]);
        } catch (NumberFormatException e) {
            // Non-numeric iterations and bad or odd-length hex all arrive here as
            // NumberFormatException and give false.
            return false;
        }
        // Checked here because PBEKeySpec rejects a non-positive iteration count or key length
        // with IllegalArgumentException, which would otherwise escape this method.
        if (iterations < 1 || hash.length == 0) {
            return false;
        }
        // The test hash is made as long as the stored one, so the two arrays are compared byte for
        // byte.
        byte[] testHash = pbkdf2(password, salt, iterations, hash.length);
        return slowEquals(hash, testHash);
    }

    /**
     * Compares in time independent of where the arrays differ.
     */
    private static boolean slowEquals(byte[] a, byte[] b) {
        // XOR of the lengths makes diff non-zero up front when they differ. The loop then ORs
        // every byte difference over the shorter length without breaking out.
        int diff = a.length ^ b.length;
        for (int i = 0; i < a.length && i < b.length; i++) {
            diff |= a[i] ^ b[i];
        }
        return diff == 0;
    }

    private static byte[] pbkdf2(char[] password, byte[] salt, int iterations, int bytes)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // The key length is given in bits, so 24 bytes ask for 192.
        PBEKeySpec spec = new PBEKeySpec(password, salt, iterations, bytes * 8);
        SecretKeyFactory skf = SecretKeyFactory.getInstance(PBKDF2_ALGORITHM);
        return skf.generateSecret(spec).getEncoded();
    }

    private static byte[] fromHex(String hex) {
        if (hex.length() % 2 != 0) {
            throw new NumberFormatException("odd length");
        }
        byte[] binary = new byte[hex.length() / 2];
        for (int i = 0; i < binary.length; i++) {
            binary[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return binary;
    }

    private static String toHex(byte[] array) {
        // Signum 1 reads the bytes as unsigned, but toString drops leading zeros, which the
        // padding restores: {0x00, 0x0f} gives "f", padded with three zeros to "000f".
        BigInteger bi = new BigInteger(1, array);
        String hex = bi.toString(16);
        int paddingLength = (array.length * 2) - hex.length();
        if (paddingLength > 0) {
            return String.format("%0" + paddingLength + "d", 0) + hex;
        }
        return hex;
    }
}
