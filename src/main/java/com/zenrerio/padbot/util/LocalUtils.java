package com.zenrerio.padbot.util;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Country codes and names share the index order of Locale.getISOCountries().
 */
public class LocalUtils {

	private static String[] countryNames;

	private static final String LANGUAGE_ZH_CN = "zh_CN";

	/**
	 * get current language
	 * 
	 * @return
	 */
	public static String getCurrentLanguage() {
		// Locale.toString() form, e.g. "en_US" or "zh_TW".
		return Locale.getDefault().toString();
	}

	/**
	 * is current language of the simplified Chinese
	 * 
	 * @return
	 */
	public static boolean isCurrentLanguageSimplifiedChinese() {
		String currentLanguage = Locale.getDefault().toString();
		// zh_CN, with or without a script after it (zh_CN_#Hans); plain "zh" counts as not
		// simplified.
		if (currentLanguage.startsWith(LANGUAGE_ZH_CN)) {
			return true;
		}
		return false;
	}

	/**
	 * is current language of the traditional Chinese
	 * 
	 * @return
	 */
	public static boolean isCurrentLanguageTraditionalChinese() {
		String currentLanguage = Locale.getDefault().toString();
		// Any "zh_" locale other than zh_CN, e.g. zh_TW or zh_HK, counts as traditional;
		// plain "zh" does not.
		if (!currentLanguage.startsWith(LANGUAGE_ZH_CN)) {
			if (currentLanguage.startsWith("zh_")) {
				return true;
			}
		}
		return false;
	}
	/**
	 * get country code array
	 * 
	 * @return
	 */
	public static String[] getCountryCodeArray() {
		return Locale.getISOCountries();
	}

	/**
	 * get current locale country name array
	 * 
	 * @return
	 */
	public static String[] getCountryNameArray() {
		// Built once and cached; the names stay as they were at the first call, even if the
		// default locale changes later.
		if (countryNames != null && countryNames.length > 0) {
			return countryNames;
		}
		String language = Locale.getDefault().getLanguage();
		String[] countryCodes = Locale.getISOCountries();
		countryNames = new String[countryCodes.length];
		for (int i = 0; i < countryCodes.length; i++) {
			Locale countryLocale = new Locale(language, countryCodes[i]);
			countryNames[i] = countryLocale.getDisplayCountry();
		}
		return countryNames;
	}

	/**
	 * get current locale country name by country code
	 * 
	 * @param countryCode
	 * @return
	 */
	public static String getCountryNameByCountryCode(String countryCode) {
		if (StringUtils.isEmpty(countryCode)) {
			return "";
		}
		String language = Locale.getDefault().getLanguage();
		Locale countryLocale = new Locale(language, countryCode);
		return countryLocale.getDisplayCountry();
	}

	/**
	 * get country code by country name
	 * 
	 * @param countryName
	 * @return
	 */
	public static String getCountryCodeByCountryName(String countryName) {
		if (StringUtils.isEmpty(countryName)) {
			return "";
		}
		int index = 0;
		if (countryNames == null || countryNames.length < 1) {
			countryNames = getCountryNameArray();
		}
		// Exact, case-sensitive match against the cached names; with no match the index ends equal
		// to the array length and "" is returned.
		for (String string : countryNames) {
			if (countryName.equals(string)) {
				break;
			}
			index++;
		}
		String[] countryCodes = Locale.getISOCountries();
		if (index < countryCodes.length) {
			return countryCodes[index];
		}
		return "";
	}

	/**
	 * get the index of the country
	 * 
	 * @param countryCode
	 * @return
	 */
	public static int getCountryIndexByCountryCode(String countryCode) {
		if (StringUtils.isEmpty(countryCode)) {
			return -1;
		}
		String[] countryCodes = Locale.getISOCountries();
		// Case-sensitive match against the upper-case two-letter ISO codes, so "us" gives -1.
		for (int i = 0; i < countryCodes.length; i++) {
			if (countryCode.equals(countryCodes[i])) {
				return i;
			}
		}
		return -1;

	}

	/**
	 * Judges whether the e-mail format is correct
	 * 
	 * @param email
	 * @return
	 */
	public static boolean isEmailFormatValid(final String email) {
		if (StringUtils.isEmpty(email)) {
			return false;
		}
		String emailPattern = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}";
		Pattern pattern = Pattern.compile(emailPattern);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}

}
