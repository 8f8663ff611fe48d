/*
 * Checks LocalUtils' language tests, its country code and name lookups, and its e-mail format
 * check; the first two read the JVM default locale. Each test sets the default locale it needs,
 * and the After method puts back the locale captured when the test object was built.
 */
package com.zenrerio.padbot.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;

public class LocalUtilsTest {

    private final Locale before = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(before);
    }

    @Test
    public void languageChecks() {
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        assertEquals("zh_CN", LocalUtils.getCurrentLanguage());
        assertTrue(LocalUtils.isCurrentLanguageSimplifiedChinese());
        assertFalse(LocalUtils.isCurrentLanguageTraditionalChinese());
        // A script-tagged locale such as zh-Hans-CN still counts as simplified Chinese, so
        // matching the text "zh_CN" alone would not pass.
        Locale.setDefault(Locale.forLanguageTag("zh-Hans-CN"));
        assertTrue(LocalUtils.isCurrentLanguageSimplifiedChinese());
        assertFalse(LocalUtils.isCurrentLanguageTraditionalChinese());

        Locale.setDefault(Locale.TRADITIONAL_CHINESE);
        assertFalse(LocalUtils.isCurrentLanguageSimplifiedChinese());
        assertTrue(LocalUtils.isCurrentLanguageTraditionalChinese());

        // Bare Chinese with no region, and US English, count as neither variant.
        for (Locale neither : new Locale[] { Locale.CHINESE, Locale.US }) {
            Locale.setDefault(neither);
            assertFalse(LocalUtils.isCurrentLanguageSimplifiedChinese() || LocalUtils.isCurrentLanguageTraditionalChinese());
        }
    }

    @Test
    public void countryCodesAndNames() {
        Locale.setDefault(Locale.US);
        // The code list matches the JDK's ISO list in the same order, and the name array shares
        // its indexes, so the index found for US picks out its display name.
        assertArrayEquals(Locale.getISOCountries(), LocalUtils.getCountryCodeArray());
        int us = LocalUtils.getCountryIndexByCountryCode("US");
        assertEquals("United States", LocalUtils.getCountryNameArray()[us]);
        assertEquals("United States", LocalUtils.getCountryNameByCountryCode("US"));
        assertEquals("US", LocalUtils.getCountryCodeByCountryName("United States"));

        // Lookups are exact and case-sensitive: lower-case "us" and empty input give -1, and an
        // unknown, blank or null value gives an empty string rather than null.
        assertEquals(-1, LocalUtils.getCountryIndexByCountryCode("us"));
        assertEquals(-1, LocalUtils.getCountryIndexByCountryCode(""));
        assertEquals("", LocalUtils.getCountryCodeByCountryName("Atlantis"));
        assertEquals("", LocalUtils.getCountryCodeByCountryName(" "));
        assertEquals("", LocalUtils.getCountryNameByCountryCode(null));
    }

    @Test
    public void emailFormat() {
        assertTrue(LocalUtils.isEmailFormatValid("robot.owner+1@mail.example.com"));
        for (String bad : new String[] { null, " ", "owner@", "owner@mail", "owner@mail.c", "owner mail@x.com" }) {
            assertFalse(bad, LocalUtils.isEmailFormatValid(bad));
        }
    }
}
