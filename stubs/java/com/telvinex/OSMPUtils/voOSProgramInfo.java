// Stand-in for the player SDK (com.telvinex.OSMPUtils.voOSProgramInfo): a program and its streams.
package com.telvinex.OSMPUtils;

public class voOSProgramInfo {
    private final voOSType.VOOSMP_SRC_PROGRAM_TYPE type;
    private final voOSStreamInfo[] streams;

    public voOSProgramInfo(voOSType.VOOSMP_SRC_PROGRAM_TYPE type, voOSStreamInfo[] streams) {
        this.type = type;
        this.streams = streams;
    }

    public voOSType.VOOSMP_SRC_PROGRAM_TYPE getProgramType() {
        return type;
    }

    public int getStreamCount() {
        return streams.length;
    }

    public voOSStreamInfo[] getStreamInfo() {
        return streams;
    }
}
