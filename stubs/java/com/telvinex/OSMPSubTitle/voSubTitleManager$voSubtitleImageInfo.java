// Stand-in for the player SDK's subtitle manager data (com.telvinex.OSMPSubTitle): only what TextOutLinesView reads.
package com.telvinex.OSMPSubTitle;

import android.graphics.Bitmap;

public class voSubTitleManager$voSubtitleImageInfo {
    public static class Descriptor {
        public voSubTitleManager$voSubtitleInfoEntry.RectInfo imageRectInfo = new voSubTitleManager$voSubtitleInfoEntry.RectInfo();
    }

    public Descriptor imageInfoDescriptor;
    private final Bitmap bitmap;

    public voSubTitleManager$voSubtitleImageInfo(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
