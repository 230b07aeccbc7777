// Stand-in for the player SDK's subtitle manager (com.telvinex.OSMPSubTitle.voSubTitleManager): it renders
// nothing itself; it holds what TextOutLinesView draws and turns the manager's units into pixels.
package com.telvinex.OSMPSubTitle;

import android.app.Activity;

import com.telvinex.widget.ClosedCaptionManager;

public class voSubTitleManager {
    public Activity mainActivity;
    public voSubTitleManager$voSubtitleInfo mSubtitleInfo;
    /** The view's size in pixels, and width to height. */
    public int width;
    public int height;
    public float xyRate;
    public boolean metadata_Arrive;
    public ClosedCaptionManager.CCSettings settings;

    /** 100 units span the view's width. */
    public int toRealX(int x) {
        return x * width / 100;
    }

    /** 100 units span the view's height. */
    public int toRealY(int y) {
        return y * height / 100;
    }

    /** The text size's share of its row box: a 40 px box gives 32 px text. */
    public float getFontSize(voSubTitleManager$voSubtitleTextInfoEntry entry) {
        return 0.8f;
    }

    public String reverseString(String text) {
        return new StringBuilder(text).reverse().toString();
    }
}
