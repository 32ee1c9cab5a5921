/*
 * The input rules behind the settings screens are pinned here. Phone numbers must be exactly
 * eleven digits starting with 1. Passwords must be 6 to 16 characters mixing letters and digits.
 * Amounts are grouped by thousands with two decimals.
 */
package dradero.qxc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CheckRulesTest {

    @Test
    public void phoneNumbersAreElevenDigitsFromOne() {
        assertTrue(CheckTellNum.isValidPhoneNumber("13912345678"));
        assertFalse(CheckTellNum.isValidPhoneNumber("1391234567"));
        assertFalse(CheckTellNum.isValidPhoneNumber("139123456789"));
        assertFalse(CheckTellNum.isValidPhoneNumber("23912345678"));
        // Spaces count as non-digits, so a grouped number fails.
        assertFalse(CheckTellNum.isValidPhoneNumber("139 1234 5678"));
    }

    @Test
    public void passwordsAreSixToSixteenLettersAndDigits() {
        assertTrue(CheckPassword.isValidPassword("abc123"));
        assertTrue(CheckPassword.isValidPassword("abcdefgh12345678"));
        assertFalse(CheckPassword.isValidPassword("abc12"));
        assertFalse(CheckPassword.isValidPassword("abcdefgh123456789"));
        // Letters alone or digits alone fail even at a valid length, since both kinds are
        // required.
        assertFalse(CheckPassword.isValidPassword("abcdefgh"));
        assertFalse(CheckPassword.isValidPassword("12345678"));
        // Punctuation fails even with letters and digits present.
        assertFalse(CheckPassword.isValidPassword("abc123!"));
    }

    @Test
    public void amountsAreGroupedWithTwoDecimals() {
        assertEquals("1.00", FormatUtils.amountFormat(1));
        assertEquals("999.99", FormatUtils.amountFormat(999.99));
        assertEquals("12,345.60", FormatUtils.amountFormat(12345.6));
        // 1234567.891 keeps two decimals, giving .89 after commas are added every three digits.
        assertEquals("1,234,567.89", FormatUtils.amountFormat(1234567.891));
    }
}
