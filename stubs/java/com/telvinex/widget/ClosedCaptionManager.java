// Stand-in for the player SDK (com.telvinex.widget.ClosedCaptionManager): only its caption settings, which
// the player hands out (GetParam 10497) and the subtitle manager draws with.
package com.telvinex.widget;

import android.graphics.Typeface;

public class ClosedCaptionManager {
    public static class CCSettings {
        public boolean fontBoldEnable;
        public int fontBold;
        public Typeface fontTypeface;
        public String fontName;
        public boolean fontSizeEnable;
        public float fontSizeMedium = 1.0f;
        public int windowBackgroundColor;
        public boolean windowBackgroundColorEnable;
        /** Opacity in percent. */
        public int windowBackgroundColorOpacityRate = 100;
        public boolean windowBackgroundColorOpacityRateEnable;

        /** With enable, color takes the red, green and blue of setColor and keeps its alpha. */
        public int converColor(int color, int setColor, boolean enable) {
            return enable ? (color & 0xFF000000) | (setColor & 0x00FFFFFF) : color;
        }

        /** With enable, color's alpha becomes rate percent of opaque. */
        public int converColorOpacityRate(int color, int rate, boolean enable) {
            return enable ? ((rate * 255 / 100) << 24) | (color & 0x00FFFFFF) : color;
        }

        /** Sets the window background's opacity in percent; 0 makes it transparent. */
        public void setBackgroundOpacity(int opacity) {
            windowBackgroundColorOpacityRate = opacity;
            windowBackgroundColorOpacityRateEnable = true;
        }
    }
}
