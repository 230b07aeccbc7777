/*
 * Groups a key with the audio and subtitle tracks chosen for it. The fields are package-visible
 * and set by the constructor.
 */
package soldara.cignal.tv.client.de.plugin.mediaplayer.telvinex;

final class TrackSelection {

	String key;
	AudioTrack audioTrack;
	SubtitleLanguage subtitleTrack;

	public TrackSelection(TelviNexPlayer telviNexPlayer, String key,
			AudioTrack audioTrack, SubtitleLanguage subtitleTrack) {

		this.key = key;
		this.audioTrack = audioTrack;
		this.subtitleTrack = subtitleTrack;
		
	}

}
