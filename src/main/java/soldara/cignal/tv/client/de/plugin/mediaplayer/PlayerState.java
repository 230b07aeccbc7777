package soldara.cignal.tv.client.de.plugin.mediaplayer;

public final class PlayerState {
	private PlaybackState state;
	private PlaybackError message;

	public PlayerState(PlaybackState state, PlaybackError message) {
		this.state = state;
		this.message = message;
	}

	public final PlaybackState getState() {
		return state;
	}

	public final void setMessage(PlaybackError message) {
		this.message = message;
	}

	public final void setState(PlaybackState state) {
		this.state = state;
	}

	public final PlaybackError getMessage() {
		return message;
	}

	/**
	 * Throws if state or message is null. Enum names contain no quotes, so plain concatenation
	 * yields valid JSON. The state is lowercased, as the web side receives it.
	 */
	public final String toJson() {
		return "{\"state\":" + "\"" + state.toString().toLowerCase() + "\"" + ","
				+ "\"message\":" + "\"" + message.toString() + "\"" + "}";
	}

	@Override
	public final String toString() {
		return "MediaPlayerState [state=" + state + ", message=" + message
				+ "]";
	}
}
