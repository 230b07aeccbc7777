// Stand-in for the player SDK (com.telvinex.OSMPUtils.voOSType): the enums that the app reads.
package com.telvinex.OSMPUtils;

public final class voOSType {
    public enum VOOSMP_AUDIO_CODINGTYPE {
        VOOSMP_AUDIO_CodingUnused, VOOSMP_AUDIO_CodingAAC, VOOSMP_AUDIO_CodingAC3, VOOSMP_AUDIO_CodingAMRNB,
        VOOSMP_AUDIO_CodingAMRWB, VOOSMP_AUDIO_CodingAMRWBP, VOOSMP_AUDIO_CodingDTS, VOOSMP_AUDIO_CodingEAC3,
        VOOSMP_AUDIO_CodingMP1;

        /** The codec whose value (ordinal) is given; unknown values give VOOSMP_AUDIO_CodingUnused. */
        public static VOOSMP_AUDIO_CODINGTYPE valueOf(int value) {
            VOOSMP_AUDIO_CODINGTYPE[] all = values();
            return value > 0 && value < all.length ? all[value] : VOOSMP_AUDIO_CodingUnused;
        }
    }

    public enum VOOSMP_SOURCE_STREAMTYPE {
        VOOSMP_SS_AUDIO, VOOSMP_SS_AUDIO_GROUP, VOOSMP_SS_SUBTITLE, VOOSMP_SS_SUBTITLE_GROUP
    }

    public enum VOOSMP_SRC_PROGRAM_TYPE {
        VOOSMP_SRC_PROGRAM_TYPE_LIVE, VOOSMP_SRC_PROGRAM_TYPE_VOD
    }

    public enum VOOSMP_SRC_AUTHENTICATION_REQUEST_TYPE {
        VOOSMP_SRC_AUTHENTICATION_DRM_REQUEST_SERVER_INFO(1);

        private final int value;

        VOOSMP_SRC_AUTHENTICATION_REQUEST_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
