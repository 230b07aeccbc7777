// Stand-in for the player SDK (com.telvinex.OSMPUtils.voOSTrackInfo): one audio or subtitle track.
package com.telvinex.OSMPUtils;

public class voOSTrackInfo {
    /** The language of an audio or subtitle track. */
    public static class LanguageInfo {
        private final String language;

        LanguageInfo(String language) {
            this.language = language;
        }

        public String Language() {
            return language;
        }
    }

    private final int trackId;
    private final voOSType.VOOSMP_SOURCE_STREAMTYPE type;
    private final LanguageInfo language;
    private final int codec;
    private int selectInfo;

    public voOSTrackInfo(int trackId, voOSType.VOOSMP_SOURCE_STREAMTYPE type, String language, int codec, boolean selected) {
        this.trackId = trackId;
        this.type = type;
        this.language = new LanguageInfo(language);
        this.codec = codec;
        setSelected(selected);
    }

    public int getTrackID() {
        return trackId;
    }

    public voOSType.VOOSMP_SOURCE_STREAMTYPE getTrackType() {
        return type;
    }

    public LanguageInfo getAudioInfo() {
        return type == voOSType.VOOSMP_SOURCE_STREAMTYPE.VOOSMP_SS_AUDIO ? language : null;
    }

    public LanguageInfo getSubtitleInfo() {
        return type == voOSType.VOOSMP_SOURCE_STREAMTYPE.VOOSMP_SS_SUBTITLE ? language : null;
    }

    public int getCodec() {
        return codec;
    }

    /** Bit 2 is set while the track is selected. */
    public int getSelectInfo() {
        return selectInfo;
    }

    public void setSelected(boolean selected) {
        selectInfo = selected ? 2 : 0;
    }
}
