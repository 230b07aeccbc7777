// Stand-in for the player SDK's subtitle manager data (com.telvinex.OSMPSubTitle): only what TextOutLinesView reads.
package com.telvinex.OSMPSubTitle;

import android.graphics.Rect;

public class voSubTitleManager$voSubtitleInfoEntry {
    /** A rectangle in the manager's units (-1: unset) and its fill colour. */
    public static class RectInfo {
        public Rect rectDraw = new Rect(-1, -1, -1, -1);
        public int rectFillColor;
    }

    public voSubTitleManager$voSubtitleDisplayInfo subtitleDispInfo = new voSubTitleManager$voSubtitleDisplayInfo();
    public RectInfo subtitleRectInfo = new RectInfo();
}
