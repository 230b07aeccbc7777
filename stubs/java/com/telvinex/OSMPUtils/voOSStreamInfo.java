// Stand-in for the player SDK (com.telvinex.OSMPUtils.voOSStreamInfo): a stream and its tracks.
package com.telvinex.OSMPUtils;

public class voOSStreamInfo {
    private final voOSTrackInfo[] tracks;

    public voOSStreamInfo(voOSTrackInfo[] tracks) {
        this.tracks = tracks;
    }

    /** Bit 2: the stream is selected; the stand-in's only stream always is. */
    public int getSelInfo() {
        return 2;
    }

    public voOSTrackInfo[] getTrackInfo() {
        return tracks;
    }
}
