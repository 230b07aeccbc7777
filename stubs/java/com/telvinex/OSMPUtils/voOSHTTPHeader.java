// Stand-in for the player SDK (com.telvinex.OSMPUtils.voOSHTTPHeader): a header that the player sends.
package com.telvinex.OSMPUtils;

public class voOSHTTPHeader {
    private final String name;
    private final String value;

    public voOSHTTPHeader(String name, String value, int flag, Object reserved) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    /** The value as a header line gives it, CRLF included. */
    public String getValue() {
        return value;
    }
}
