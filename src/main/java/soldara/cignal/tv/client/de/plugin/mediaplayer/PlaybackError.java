/*
 * Reasons attached as the message of a reported player state.
 */
package soldara.cignal.tv.client.de.plugin.mediaplayer;

public enum PlaybackError {
	undefined, NO_BANDWIDTH, NO_RESOURCES, NO_SIGNAL, DECODING_FAILURE, DECRYPTION_FAILURE, BUFFERING
}
