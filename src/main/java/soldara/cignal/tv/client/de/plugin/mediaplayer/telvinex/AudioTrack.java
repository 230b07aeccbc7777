/*
 * Describes one audio track of the player as a plain value, built either from the native track
 * info or from a JSON object, and turns it back into JSON for the script side. toJson writes the
 * four keys that the JSON constructor reads, so a track can make a round trip. trackId and playing
 * are not carried in JSON, so after that path they stay at 0 and false.
 */
package soldara.cignal.tv.client.de.plugin.mediaplayer.telvinex;

import android.util.Log;

import com.telvinex.OSMPUtils.voOSTrackInfo;
import com.telvinex.OSMPUtils.voOSType;

import org.json.JSONException;
import org.json.JSONObject;

import soldara.cignal.tv.client.de.plugin.mediaplayer.AudioCodec;
import soldara.cignal.tv.client.de.plugin.mediaplayer.LanguageCodes;
import soldara.cignal.tv.client.de.plugin.mediaplayer.LanguageType;

public final class AudioTrack {

	private int trackId;
	private String iso6392btCode;
	private String language;
	private LanguageType languageType;
	private AudioCodec audioType;
	private boolean playing;

	public AudioTrack(voOSTrackInfo track) {
		trackId = track.getTrackID();

		String trackLanguage = track.getAudioInfo().Language();
		// The empty check runs before trim, so only a null or zero-length name falls back to
		// "und". A name made only of spaces trims to an empty language.
		if (trackLanguage == null || trackLanguage.length() == 0) {
			trackLanguage = "und";
		}
		language = trackLanguage.trim();
		// The ISO code comes from the trimmed language through LanguageCodes and is not read from
		// the track.
		iso6392btCode = LanguageCodes.toIso3(language);
		languageType = LanguageType.DEFAULT;
		
		int audioCodec = track.getCodec();
		AudioCodec type;
		// Maps the native codec number onto AudioCodec. Any coding type without a case here
		// becomes UNKNOWN.
		switch (voOSType.VOOSMP_AUDIO_CODINGTYPE.valueOf(audioCodec)) {
		case VOOSMP_AUDIO_CodingAAC:
			type = AudioCodec.AAC;
			break;
		case VOOSMP_AUDIO_CodingAC3:
			type = AudioCodec.AC3;
			break;
		case VOOSMP_AUDIO_CodingAMRNB:
			type = AudioCodec.AMR;
			break;
		case VOOSMP_AUDIO_CodingAMRWB:
			type = AudioCodec.AMR_WB;
			break;
		case VOOSMP_AUDIO_CodingAMRWBP:
			type = AudioCodec.AMR_WB_PLUS;
			break;
		case VOOSMP_AUDIO_CodingDTS:
			type = AudioCodec.DTS;
			break;
		case VOOSMP_AUDIO_CodingEAC3:
			type = AudioCodec.E_AC;
			break;
		case VOOSMP_AUDIO_CodingMP1:
			type = AudioCodec.MPEG1_L3;
			break;
		default:
			type = AudioCodec.UNKNOWN;
		}
		audioType = type;
		
		// The track counts as playing when bit 0x2 of its select info is set; for example, 0x3
		// gives true and 0x1 gives false.
		playing = ((track.getSelectInfo() & 0x00000002) != 0);

	}

	/**
	 * Each key is optional, and a missing key leaves its field null. A JSONException stops parsing
	 * at that point and leaves every later field unset.
	 */
	public AudioTrack(JSONObject json) {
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
				try {
					languageType = Enum.valueOf(LanguageType.class,
							json.getString("type"));
				} catch (IllegalArgumentException iae) {
					Log.e("AudioTrack", "failed to parse Enum.");
					languageType = LanguageType.DEFAULT;
				}
			}
			// audio codec type
			if (json.has("audio_type")) {
				String typeString = json.getString("audio_type");
				// Starts from UNKNOWN so that an audio_type string matching no constant's
				// toString() still yields a value.
				audioType = AudioCodec.UNKNOWN;
				for (AudioCodec selection : AudioCodec.values()) {
					if (selection.toString().equals(typeString) ) {
						audioType = selection;
						break;
					}
				}
			}
		} catch (JSONException jex) {
			Log.e("AudioTrack", "failed to create Language object from JSON.");
		}
	}

	public final int getTrackId() {
		return trackId;
	}

	public final String getIso6392btCode() {
		return iso6392btCode;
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
			json.put("audio_type", audioType);
		} catch (JSONException jex) {
			Log.e("AudioTrack", "failed to parse AudioTrack object to JSON.");
		}
		return json;
	}

	@Override
	public final String toString() {
		return "AudioTrack [trackID=" + trackId + ", iso6392btCode="
				+ iso6392btCode + ", langauge=" + language + ", languageType="
				+ languageType + ", audioType=" + audioType + ", isPlaying="
				+ playing + "]";
	}

}
