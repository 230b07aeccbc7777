/*
 * Pins down LanguageCodes: toIso3 turns a language tag into an ISO 639-2 three-letter code, and
 * sameLanguage compares two such codes.
 */
package soldara.cignal.tv.client.de.plugin.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LanguageCodesTest {
    @Test
    public void toIso3MapsTwoLetterTagsAndKeepsKnownThreeLetterCodes() {
        // A region suffix is dropped ("en-US" gives "eng"). Unknown two- or three-letter codes,
        // longer words and null all give "und".
        assertEquals("eng", LanguageCodes.toIso3("en-US"));
        assertEquals("fra", LanguageCodes.toIso3("fr"));
        assertEquals("deu", LanguageCodes.toIso3("deu"));
        assertEquals("und", LanguageCodes.toIso3("qq"));
        assertEquals("und", LanguageCodes.toIso3("zzz"));
        assertEquals("und", LanguageCodes.toIso3("english"));
        assertEquals("und", LanguageCodes.toIso3(null));
    }

    @Test
    public void sameLanguageMatchesLegacyAndModernCodesBothWays() {
        // Comparison ignores case and treats bibliographic and terminology codes, such as "ger"
        // and "deu", as equal; null never matches.
        assertTrue(LanguageCodes.sameLanguage("ENG", "eng"));
        assertTrue(LanguageCodes.sameLanguage("ger", "deu"));
        assertTrue(LanguageCodes.sameLanguage("fra", "FRE"));
        assertFalse(LanguageCodes.sameLanguage("ger", "fra"));
        assertFalse(LanguageCodes.sameLanguage(null, "eng"));
    }
}
