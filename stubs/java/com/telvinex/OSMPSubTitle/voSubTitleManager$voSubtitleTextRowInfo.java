// Stand-in for the player SDK's subtitle manager data (com.telvinex.OSMPSubTitle): only what TextOutLinesView reads.
package com.telvinex.OSMPSubTitle;

import java.util.ArrayList;

public class voSubTitleManager$voSubtitleTextRowInfo {
    public static class Descriptor {
        public voSubTitleManager$voSubtitleInfoEntry.RectInfo dataBox = new voSubTitleManager$voSubtitleInfoEntry.RectInfo();
        /** 0 left to right; 1 and 3 reversed; above 1 vertical. */
        public int printDirection;
        /** 0 left, 1 right, 2 centred. */
        public int horizontalJustification;
    }

    public Descriptor textRowDes = new Descriptor();
    public ArrayList<voSubTitleManager$voSubtitleTextInfoEntry> textInfoEntry = new ArrayList<>();
}
