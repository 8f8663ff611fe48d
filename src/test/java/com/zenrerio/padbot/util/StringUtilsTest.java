/*
 * Checks StringUtils' blank tests, trimming, UUID text form, width-weighted character count and
 * dotted version comparison.
 */
package com.zenrerio.padbot.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void emptyChecksAndTrimming() {
        // Whitespace-only text counts as empty, and trimming it yields null rather than an empty
        // string.
        assertTrue(StringUtils.isEmpty(null) && StringUtils.isEmpty(" \t"));
        assertTrue(StringUtils.isNotEmpty(" a "));
        assertNull(StringUtils.getTrimedString("  "));
        assertEquals("a b", StringUtils.getTrimedString(" a b "));
        assertTrue(StringUtils.getUUID().matches("[0-9a-f]{32}"));
    }

    @Test
    public void wordCountCountsWideCharactersTwice() {
        // The CJK character counts 2, while é and ÿ, both below U+0100, count 1 like ASCII, giving
        // 1+1+2 = 4 and 1+1+1 = 3.
        assertEquals(4, StringUtils.getWordCount("ab中"));
        assertEquals(3, StringUtils.getWordCount("é\u00ff!"));
    }

    @Test
    public void versionCompare() {
        // versionCompare is true when the first version is ahead. A blank first version gives
        // false and a blank second gives true, and spaces inside parts are ignored. Parts compare
        // as numbers, so 1.10 beats 1.9, a longer version with an equal prefix wins, and a
        // non-numeric part gives false.
        assertFalse(StringUtils.versionCompare(null, "1.0"));
        assertFalse(StringUtils.versionCompare(" ", "1.0"));
        assertTrue(StringUtils.versionCompare("1.0", null));
        assertTrue(StringUtils.versionCompare("1.0", " "));
        assertTrue(StringUtils.versionCompare("1. 2", "1.2"));
        assertTrue(StringUtils.versionCompare("1.10", "1.9"));
        assertFalse(StringUtils.versionCompare("1.9", "1.10"));
        assertTrue(StringUtils.versionCompare("1.2.1", "1.2"));
        assertFalse(StringUtils.versionCompare("1.2", "1.2.1"));
        assertFalse(StringUtils.versionCompare("1.a", "1.2"));
    }
}
