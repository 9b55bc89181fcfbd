/*
 * Checks PhoneValidator.isValid against eleven-digit numbers, wrong lengths, spaces and null.
 */
package com.norvarel.framework.core.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PhoneValidatorTest {

    @Test
    public void acceptsElevenDigitMobileNumbersOnly() {
        assertTrue(PhoneValidator.isValid("13812345678"));
        assertTrue(PhoneValidator.isValid("19912345678"));

        // A second digit of 2 is rejected while 3 and 9 pass. Ten or twelve digits, embedded
        // spaces and null all return false rather than throwing.
        assertFalse(PhoneValidator.isValid("12812345678"));
        assertFalse(PhoneValidator.isValid("1381234567"));
        assertFalse(PhoneValidator.isValid("138123456789"));
        assertFalse(PhoneValidator.isValid("138 1234 5678"));
        assertFalse(PhoneValidator.isValid(null));
    }
}
