/*
 * Stream kinds; onPause treats LTV and VOD differently and ignores UNKNOWN.
 */
package soldara.cignal.tv.client.de.plugin.mediaplayer;

public enum StreamType {
	UNKNOWN, LTV, VOD
}
