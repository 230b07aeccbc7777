/*
 * Holds one subtitle track, built from native track info, from JSON, or empty through the
 * no-argument constructor. Fields start as empty strings and DEFAULT, so JSON input that lacks a
 * key keeps those values rather than null. An empty ISO code is what SelectSubtitleTask treats as
 * turning subtitles off. toJson writes only code, language and type, so trackId and playing are
 * lost on a JSON round trip.
 */
package soldara.cignal.tv.client.de.plugin.mediaplayer.telvinex;

import android.util.Log;

import com.telvinex.OSMPUtils.voOSTrackInfo;

import org.json.JSONException;
import org.json.JSONObject;

import soldara.cignal.tv.client.de.plugin.mediaplayer.LanguageCodes;
import soldara.cignal.tv.client.de.plugin.mediaplayer.LanguageType;

public final class SubtitleLanguage {

    private int trackId;
    private String iso6392btCode = "";
    private String language = "";
    private LanguageType languageType = LanguageType.DEFAULT;
    private boolean playing = false;
    
    /**
     * Yields a value with an empty ISO code, which SelectSubtitleTask passes on as no subtitle
     * track.
     */
    public SubtitleLanguage() {
    }

    public SubtitleLanguage(voOSTrackInfo track) {
        trackId = track.getTrackID();
        
        String trackLanguage = track.getSubtitleInfo().Language();
        // Only a null or zero-length name falls back to "und". Both the language and the code use
        // the trimmed text.
        if (trackLanguage == null || trackLanguage.length() == 0) {
            trackLanguage = "und";
        }
        language = trackLanguage.trim();
        iso6392btCode = LanguageCodes.toIso3(trackLanguage.trim());
        languageType = LanguageType.DEFAULT;
        // Bit 0x2 of the select info marks the track as playing, the same test AudioTrack uses.
        playing = ((track.getSelectInfo() & 0x00000002) != 0);
    }

    public SubtitleLanguage(JSONObject json) {
        try {
            // code
            if (json.has("iso_639_2bt_code")) {
                iso6392btCode = json.getString("iso_639_2bt_code");
            }

            // language
            if (json.has("language")) {
                language = json.getString("language");
            }

            // language type
            if (json.has("type")) {
                // An unknown type name is logged and falls back to DEFAULT instead of failing the
                // whole object.
                try {
                    languageType = Enum.valueOf(LanguageType.class, json.getString("type"));
                } catch (IllegalArgumentException iae) {
                    Log.e("Language", "failed to parse Enum.");
                    languageType = LanguageType.DEFAULT;
                }
            }
        } catch (JSONException jex) {
            Log.e("Language", "failed to create Language object from JSON.");
        }
    }

    public final int getTrackId() {
        return this.trackId;
    }

    public final String getIso6392btCode() {
        return iso6392btCode;
    }

    public final String getLanguage() {
        return language;
    }
    
    public final boolean isPlaying() {
        return playing;
    }

    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("iso_639_2bt_code", iso6392btCode);
            json.put("language", language);
            json.put("type", languageType);
        } catch (JSONException jex) {
            Log.e("Language", "failed to parse Language object to JSON.");
        }
        return json;
    }

    @Override
    public final String toString() {
        return "SubtitleLanguage [trackID=" + trackId + ", code=" + iso6392btCode + ", extra=" + language + ", languageType=" + languageType + ", isPlaying=" + playing + "]";
    }
}
