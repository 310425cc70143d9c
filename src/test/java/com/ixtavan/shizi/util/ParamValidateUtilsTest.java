/*
 * Each test feeds one ParamValidateUtils check some inputs that pass and some that fail, so each
 * assertFalse pins down one rule of its pattern.
 */
package com.ixtavan.shizi.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The patterns the manager and teacher forms are checked with.
 */
public class ParamValidateUtilsTest {

    @Test
    public void managerEmailOnlyInTheCompanyDomains() {
        assertTrue(ParamValidateUtils.validateManagerEmail("li.ming@company.example"));
        assertTrue(ParamValidateUtils.validateManagerEmail("wang-li@school.example"));
        assertFalse(ParamValidateUtils.validateManagerEmail("liming@other.example"));
        // The domain alone is not enough: li fails here while li.ming and wang-li pass in accepted
        // domains.
        assertFalse(ParamValidateUtils.validateManagerEmail("li@company.example"));
    }

    @Test
    public void teacherEmailAnyDomain() {
        assertTrue(ParamValidateUtils.validateTeacherEmail("teacher01@mail-box.com"));
        // ab.cn fails where mail-box.com passes, so the domain part must meet a rule beyond
        // holding a dot.
        assertFalse(ParamValidateUtils.validateTeacherEmail("teacher01@ab.cn"));
        assertFalse(ParamValidateUtils.validateTeacherEmail("teacher01.mail.com"));
    }

    @Test
    public void mobileWithOptionalCountryPrefix() {
        assertTrue(ParamValidateUtils.validateMobile("13812345678"));
        assertTrue(ParamValidateUtils.validateMobile("+86-13812345678"));
        // 154 fails while 138 passes, so the pattern checks the digits after the leading 1, not
        // just the length; 1381234567 fails for having ten digits.
        assertFalse(ParamValidateUtils.validateMobile("15412345678"));
        assertFalse(ParamValidateUtils.validateMobile("1381234567"));
    }

    @Test
    public void passwordNeedsLowerUpperAndDigit() {
        assertTrue(ParamValidateUtils.validatePassword("Abc123"));
        assertTrue(ParamValidateUtils.validatePassword("1aB~xyz"));
        assertFalse(ParamValidateUtils.validatePassword("abc123"));
        assertFalse(ParamValidateUtils.validatePassword("ABCDEF1"));
        // Ab1 has all three kinds of character but only three characters, so there is a minimum
        // length; Abc 123 fails for its space, and 1aB~xyz shows a symbol is allowed.
        assertFalse(ParamValidateUtils.validatePassword("Ab1"));
        assertFalse(ParamValidateUtils.validatePassword("Abc 123"));
    }
}
