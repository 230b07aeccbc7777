package soldara.cignal.tv.client.de.plugin.mediaplayer;

/**
 * The kind of an audio or subtitle language; the JSON "type" holds the constant name.
 */
public enum LanguageType {
	DEFAULT
}
