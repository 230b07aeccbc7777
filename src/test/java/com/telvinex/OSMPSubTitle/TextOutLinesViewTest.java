/*
 * Checks how TextOutLinesView paints subtitle entries by rendering them into a transparent bitmap
 * and inspecting pixels: window backgrounds and their opacity, centring, line wrapping, fitting of
 * bitmap entries, and the drawing switch. Each test starts from a fresh manager and view built in
 * create, then adds entries through SubtitleExample's helpers. Positions are given in the
 * manager's units and turned into pixels with toRealX and toRealY.
 */
package com.telvinex.OSMPSubTitle;

import static com.telvinex.OSMPSubTitle.SubtitleExample.addRow;
import static com.telvinex.OSMPSubTitle.SubtitleExample.addWindow;
import static com.telvinex.OSMPSubTitle.SubtitleExample.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextOutLinesViewTest {
    private voSubTitleManager manager;
    private voSubTitleManager$TextOutLinesView view;

    @Before
    public void create() {
        manager = SubtitleExample.manager();
        view = new voSubTitleManager$TextOutLinesView(manager, manager.mainActivity);
    }

    /** Whether any pixel in the band of rows is not transparent. */
    private static boolean drawnIn(Bitmap bitmap, int top, int bottom) {
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Only alpha counts, because draw starts from a fully transparent bitmap, so any
                // painted pixel has nonzero alpha.
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theWindowBackgroundIsDrawnUnlessItsOpacityIsZero() {
        addWindow(addRow(manager, "Hello", 10, 80, 90, 90, 0), Color.BLUE);
        // (88, 89) lies inside the 10..90 by 80..90 window, near its corner and away from the
        // short left-justified text.
        int x = manager.toRealX(88);
        int y = manager.toRealY(89);
        assertEquals(Color.BLUE, draw(view).getPixel(x, y));
        manager.settings.setBackgroundOpacity(0);
        // draw makes a new bitmap each time, so alpha 0 here comes only from the opacity setting
        // and not from the earlier paint.
        assertEquals(0, Color.alpha(draw(view).getPixel(x, y)));
    }

    @Test
    public void aCentredRowIsDrawnAroundTheMiddle() {
        // The box is 0..20, at the left edge, so only centring can put the text near the middle.
        addRow(manager, "Hi", 0, 80, 20, 90, 2);
        Bitmap bitmap = draw(view);
        int y = manager.toRealY(85);
        boolean left = false;
        boolean middle = false;
        for (int x = 0; x < manager.width; x++) {
            // Rows y and y+3 are both tested, so the scan covers more than one line of pixels of
            // the glyphs.
            if (Color.alpha(bitmap.getPixel(x, y)) != 0 || Color.alpha(bitmap.getPixel(x, y + 3)) != 0) {
                // At 640 wide, "left" means x below 160 and "middle" means within 80 px of 320,
                // that is 241..399.
                left |= x < manager.width / 4;
                middle |= Math.abs(x - manager.width / 2) < manager.width / 8;
            }
        }
        assertTrue(middle);
        assertFalse(left);
    }

    @Test
    public void aLongLineWrapsAtItsLastSpaceOntoASecondLine() {
        String text = "This subtitle line is far too long to fit on one row of the screen";
        voSubTitleManager$voSubtitleInfoEntry entry = addRow(manager, text, 5, 70, 95, 78, 0);
        Bitmap bitmap = draw(view);
        String wrapped = entry.subtitleDispInfo.textRowInfo.get(0).textInfoEntry.get(0).stringText;
        // Drawing rewrites the entry's stringText in place: a newline goes after the last space
        // that still fits, so that space ends the first line.
        assertEquals("This subtitle line is far too long to fit on \none row of the screen", wrapped);
        // The second line falls below the box's bottom of 78, so the band 78..86 must hold painted
        // pixels.
        assertTrue(drawnIn(bitmap, manager.toRealY(78), manager.toRealY(86)));
    }

    /** Adds an entry of one bitmap, with no position and no text rows, filled with the colour. */
    private voSubTitleManager$voSubtitleInfoEntry addImage(int width, int height, int color) {
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        voSubTitleManager$voSubtitleInfoEntry entry = new voSubTitleManager$voSubtitleInfoEntry();
        entry.subtitleDispInfo.imageInfo.add(new voSubTitleManager$voSubtitleImageInfo(image));
        // A null row list takes the path for entries that carry only images.
        entry.subtitleDispInfo.textRowInfo = null;
        manager.mSubtitleInfo.subtitleEntry.add(entry);
        return entry;
    }

    @Test
    public void aBitmapWiderThanTheViewIsFittedToItsWidthAndCentred() {
        // A 1280×180 image fitted to 640 wide keeps its aspect at 640×90. Centred on row 180, it
        // spans rows 135..225, inside the allowed band 133..227 that the two drawnIn checks leave
        // open.
        addImage(manager.width * 2, manager.height / 2, Color.RED);
        Bitmap bitmap = draw(view);
        int middle = manager.height / 2;
        assertEquals(Color.RED, bitmap.getPixel(1, middle));
        assertEquals(Color.RED, bitmap.getPixel(manager.width - 2, middle));
        assertFalse(drawnIn(bitmap, 0, middle - manager.height / 8 - 2));
        assertFalse(drawnIn(bitmap, middle + manager.height / 8 + 2, manager.height));
    }

    @Test
    public void anEntryOfOnlyABitmapIsDrawnWithTheFontSizeSettingOn() {
        // Turns the font-size switch on for an entry with no text rows; the image must still be
        // drawn.
        manager.settings.fontSizeEnable = true;
        addImage(manager.width / 4, manager.height / 4, Color.RED);
        // A 160×90 image centred in the view covers the centre pixel (320, 180).
        assertEquals(Color.RED, draw(view).getPixel(manager.width / 2, manager.height / 2));
    }

    @Test
    public void disabledDrawingDrawsNothing() {
        addWindow(addRow(manager, "Hello", 10, 80, 90, 90, 0), Color.BLUE);
        // The entries stay the same, so only the switch decides whether the second draw paints
        // anything.
        view.enableDraw(false);
        assertFalse(drawnIn(draw(view), 0, manager.height));
        view.enableDraw(true);
        assertTrue(drawnIn(draw(view), 0, manager.height));
    }
}
