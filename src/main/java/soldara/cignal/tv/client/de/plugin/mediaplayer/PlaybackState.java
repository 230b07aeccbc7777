/*
 * States a player reports, sent lowercased as the "state" field.
 */
package soldara.cignal.tv.client.de.plugin.mediaplayer;

public enum PlaybackState {
	START, ERROR, PLAYING, PAUSED, FINISHED, STOP, OPENED, LIVE_SEEKABLE
}
