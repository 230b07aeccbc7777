// Stand-in for Cordova 2.x (org.apache.cordova.api.PluginResult): a status and its JSON-encoded message.
package org.apache.cordova.api;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds a status and a JSON-encoded message; getStatus returns the enum, not Cordova's int.
 */
public class PluginResult {
    public enum Status {
        NO_RESULT, OK, CLASS_NOT_FOUND_EXCEPTION, INVALID_ACTION, JSON_EXCEPTION, ERROR
    }

    private final Status status;
    private final String encodedMessage;
    private boolean keepCallback = false;

    /**
     * The message stays null here; Cordova uses the status's text.
     */
    public PluginResult(Status status) {
        this((String) null, status);
    }

    public PluginResult(Status status, String message) {
        this(message == null ? "null" : JSONObject.quote(message), status);
    }

    public PluginResult(Status status, JSONObject message) {
        this(message.toString(), status);
    }

    public PluginResult(Status status, JSONArray message) {
        this(message.toString(), status);
    }

    public PluginResult(Status status, int i) {
        this(String.valueOf(i), status);
    }

    public PluginResult(Status status, float f) {
        this(String.valueOf(f), status);
    }

    public PluginResult(Status status, boolean b) {
        this(String.valueOf(b), status);
    }

    private PluginResult(String encodedMessage, Status status) {
        this.status = status;
        this.encodedMessage = encodedMessage;
    }

    public void setKeepCallback(boolean keepCallback) {
        this.keepCallback = keepCallback;
    }

    public boolean getKeepCallback() {
        return keepCallback;
    }

    public Status getStatus() {
        return status;
    }

    /** The message as JSON, or null when the result has none. */
    public String getMessage() {
        return encodedMessage;
    }
}
