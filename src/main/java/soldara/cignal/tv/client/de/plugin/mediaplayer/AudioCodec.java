/*
 * Lists audio codecs, each carrying a MIME type string that toString returns instead of the
 * constant name, with UNKNOWN giving "unknown".
 */
package soldara.cignal.tv.client.de.plugin.mediaplayer;

public enum AudioCodec {
	MPEG1_L3("audio/mpeg"), AAC("audio/mp4"), WAV("audio/x-wav"), DTS(
			"audio/vnd.dts"), AMR("audio/amr"), AMR_WB("audio/amr-wb"), AMR_WB_PLUS(
			"audio/amr-wb+"), AC3("audio/ac3"), E_AC("audio/eac3"), MPEG_2(
			"audio/mpeg2"), UNKNOWN("unknown");

	private String mimeType;

	private AudioCodec(String s) {
			this.mimeType = s;
	}

	@Override
	public final String toString() {
		return mimeType;
	}
}
