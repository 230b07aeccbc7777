// Stand-in for the player SDK (com.telvinex.OSMPUtils.voOSVerificationInfo): the DRM server the app names.
package com.telvinex.OSMPUtils;

public class voOSVerificationInfo {
    private int dataFlag;
    private String verificationData;

    public void setDataFlag(int dataFlag) {
        this.dataFlag = dataFlag;
    }

    public void setVerificationData(String verificationData) {
        this.verificationData = verificationData;
    }
}
