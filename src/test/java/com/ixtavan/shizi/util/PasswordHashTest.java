/*
 * Uses only createHash and validatePassword: a hash is made from a password, then checked against
 * right, wrong and broken inputs. The last test shows that validatePassword returns false, rather
 * than throwing, for a null or malformed stored value.
 */
package com.ixtavan.shizi.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The login check rests on a stored salted hash validating its own password and no other.
 */
public class PasswordHashTest {

    @Test
    public void hashValidatesItsOwnPasswordOnly() throws Exception {
        String hash = PasswordHash.createHash("Secret123");
        assertTrue(PasswordHash.validatePassword("Secret123", hash));
        // Case matters: secret123 differs from Secret123 by one letter.
        assertFalse(PasswordHash.validatePassword("secret123", hash));
        assertFalse(PasswordHash.validatePassword("", hash));
    }

    @Test
    public void samePasswordGetsNewSaltEachTime() throws Exception {
        String first = PasswordHash.createHash("Secret123");
        String second = PasswordHash.createHash("Secret123");
        // Two hashes of one password differ, yet each one validates, so the salt must travel
        // inside the hash string.
        assertNotEquals(first, second);
        assertTrue(PasswordHash.validatePassword("Secret123", second));
    }

    @Test
    public void missingOrMalformedStoredHashValidatesNothing() throws Exception {
        assertFalse(PasswordHash.validatePassword("Secret123", null));
        assertFalse(PasswordHash.validatePassword("Secret123", "Secret123"));
        // Text with three colon-separated parts that is still not a valid hash gives false, not an
        // exception.
        assertFalse(PasswordHash.validatePassword("Secret123", "1000:zz:zz"));
    }
}
