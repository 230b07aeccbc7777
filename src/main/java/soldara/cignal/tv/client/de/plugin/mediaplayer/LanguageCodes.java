/*
 * Normalizes language tags to three-letter ISO 639 codes and compares codes across the paired
 * spellings in ISO_CODE_PAIRS. A static initializer fills four maps once at class load: two from
 * the JDK locale list, mapping two-letter codes to three-letter ones and back, and two from the
 * pairs in both directions.
 */
package soldara.cignal.tv.client.de.plugin.mediaplayer;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class LanguageCodes {
	private static final String[][] ISO_CODE_PAIRS = { { "alb", "sqi" },
			{ "arm", "hye" }, { "baq", "eus" }, { "tib", "bod" },
			{ "bur", "mya" }, { "cze", "ces" }, { "chi", "zho" },
			{ "wel", "cym" }, { "ger", "deu" }, { "dut", "nld" },
			{ "gre", "ell" }, { "per", "fas" }, { "fre", "fra" },
			{ "geo", "kat" }, { "ice", "isl" }, { "mac", "mkd" },
			{ "mao", "mri" }, { "may", "msa" }, { "rum", "ron" },
			{ "slo", "slk" } };
	private static final Map<String, String> isoTwoToThree = new HashMap<>();
	private static final Map<String, String> isoThreeToTwo = new HashMap<>();
	private static final Map<String, String> legacyToModern = new HashMap<>();
	private static final Map<String, String> modernToLegacy = new HashMap<>();

	static {
		for (String language : Locale.getISOLanguages()) {
			Locale locale = new Locale(language);

			isoTwoToThree.put(language, locale.getISO3Language());
			isoThreeToTwo.put(locale.getISO3Language(), language);
		}

		for (String[] pair : ISO_CODE_PAIRS) {
			legacyToModern.put(pair[0], pair[1]);
			modernToLegacy.put(pair[1], pair[0]);
		}
	}

	/**
	 * Keeps only the part before the first dash, so "en-US" becomes "en" and maps to "eng". A
	 * three-letter code is returned unchanged only if some JDK locale reports it as its ISO3 form.
	 * Null, unknown or mixed-case codes, a leading dash and any other length all give "und".
	 */
	public static String toIso3(String language) {
		String result = null;
		if (language != null) {
			int dashIndex = language.indexOf('-');

			if (dashIndex > 0) {
				language = language.substring(0, dashIndex);
			}

			if (language.length() == 2) {
				result = isoTwoToThree.get(language);
				if (result == null) {
					result = "und";
				}
			}

			if (language.length() == 3) {
				result = isoThreeToTwo.containsKey(language) ? language : "und";
			}
		}
		if (result == null)
			result = "und";

		return result;
	}

	/**
	 * True on a case-insensitive match, or when lang1 is a key in either pair map whose partner
	 * matches lang2, so both ("ger","deu") and ("deu","ger") match. The map lookup on lang1 is
	 * case-sensitive.
	 */
	public static boolean sameLanguage(String lang1, String lang2) {
		if ((lang1 != null) && (lang2 != null)) {
			if (lang1.equalsIgnoreCase(lang2))
				return true;
			String legacy = legacyToModern.get(lang1);
			if ((legacy != null) && (legacy.equalsIgnoreCase(lang2)))
				return true;
			String modern = modernToLegacy.get(lang1);
			return (modern != null) && (modern.equalsIgnoreCase(lang2));
		}
		return false;
	}
}
