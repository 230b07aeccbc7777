/*
 * Applies a subtitle choice only if the player exists. An empty ISO code, as the no-argument
 * SubtitleLanguage has, is passed on as null to switch subtitles off.
 */
package soldara.cignal.tv.client.de.plugin.mediaplayer.telvinex;

final class SelectSubtitleTask implements Runnable {

    private MediaPlayer player;
    private final SubtitleLanguage subtitleLanguage;

	SelectSubtitleTask(MediaPlayer player, SubtitleLanguage language) {
        this.player = player;
		this.subtitleLanguage = language;
	}
    @Override
	public final void run() {
        if (player.player != null) {
			if("".equals(subtitleLanguage.getIso6392btCode())){
				this.player.player.setSubtitleTrack(null);
			} else {
				this.player.player.setSubtitleTrack(subtitleLanguage);
			}
        }
	}
}
