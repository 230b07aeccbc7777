// Stand-in for the player SDK's subtitle manager data (com.telvinex.OSMPSubTitle): only what TextOutLinesView reads.
package com.telvinex.OSMPSubTitle;

import java.util.ArrayList;

public class voSubTitleManager$voSubtitleInfo {
    public ArrayList<voSubTitleManager$voSubtitleInfoEntry> subtitleEntry = new ArrayList<>();
}
