// Stand-in for the player SDK (com.telvinex.OSMPUtils.voOSDVRInfo): the window of a live source, in ms.
package com.telvinex.OSMPUtils;

public class voOSDVRInfo {
    private final long liveTime;
    private final long endTime;

    public voOSDVRInfo(long liveTime, long endTime) {
        this.liveTime = liveTime;
        this.endTime = endTime;
    }

    public long getLiveTime() {
        return liveTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
