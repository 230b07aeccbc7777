// Stand-in for the player SDK's subtitle manager data (com.telvinex.OSMPSubTitle): only what TextOutLinesView reads.
package com.telvinex.OSMPSubTitle;

public class voSubTitleManager$voSubtitleTextInfoEntry {
    public static class FontInfo {
        public int fontColor;
        public int fontSize;
        public int fontStyle;
    }

    public static class CharEffect {
        public int Italic;
        public int Underline;
        public int EdgeType;
        public int EdgeColor;
    }

    public static class StringInfo {
        public FontInfo fontInfo = new FontInfo();
        public CharEffect charEffect = new CharEffect();
    }

    public String stringText = "";
    public StringInfo stringInfo = new StringInfo();
}
