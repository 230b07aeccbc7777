/*
 * Builds a voSubTitleManager by hand, with no player behind it, and renders subtitle entries
 * through TextOutLinesView onto a bitmap. manager() sets the fields the view reads. addRow and
 * addWindow append entries to the manager's shared mSubtitleInfo list. draw lays the view out at
 * 640×360 and paints it. TextOutLinesViewTest imports these static helpers, so changing the sizes
 * or defaults here moves the pixels that test checks.
 */
package com.telvinex.OSMPSubTitle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.telvinex.widget.ClosedCaptionManager;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The subtitle view's example (README): a manager with two text rows, one centred and one with a window
 * background, drawn by voSubTitleManager$TextOutLinesView into target/subtitle-example.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubtitleExample {
    static final int WIDTH = 640;
    static final int HEIGHT = 360;

    static voSubTitleManager manager() {
        voSubTitleManager manager = new voSubTitleManager();
        // A Robolectric activity taken through setup gives the manager, and the view later built
        // from it, a working context.
        manager.mainActivity = Robolectric.buildActivity(Activity.class).setup().get();
        manager.width = WIDTH;
        manager.height = HEIGHT;
        // Float division: 640 / 360 gives about 1.78, where integer division would give 1.
        manager.xyRate = (float) WIDTH / HEIGHT;
        // Default caption settings; tests later change opacity and font-size switches on this same
        // object.
        manager.settings = new ClosedCaptionManager.CCSettings();
        manager.mSubtitleInfo = new voSubTitleManager$voSubtitleInfo();
        return manager;
    }

    /** Adds an entry of one text row whose box is given in the manager's units. */
    static voSubTitleManager$voSubtitleInfoEntry addRow(voSubTitleManager manager, String text, int left, int top,
            int right, int bottom, int justification) {
        voSubTitleManager$voSubtitleInfoEntry entry = new voSubTitleManager$voSubtitleInfoEntry();
        voSubTitleManager$voSubtitleTextRowInfo row = new voSubTitleManager$voSubtitleTextRowInfo();
        // The box lives on the row's data box; addWindow copies it from here, so a row must exist
        // before its window is added.
        row.textRowDes.dataBox.rectDraw.set(left, top, right, bottom);
        // Tests pass 2 for a centred row, as aCentredRowIsDrawnAroundTheMiddle checks, and 0 for
        // the others.
        row.textRowDes.horizontalJustification = justification;
        voSubTitleManager$voSubtitleTextInfoEntry textEntry = new voSubTitleManager$voSubtitleTextInfoEntry();
        textEntry.stringText = text;
        // White text shows against the dark grey backdrop and against the transparent bitmaps that
        // the other tests scan.
        textEntry.stringInfo.fontInfo.fontColor = Color.WHITE;
        row.textInfoEntry.add(textEntry);
        entry.subtitleDispInfo.textRowInfo.add(row);
        manager.mSubtitleInfo.subtitleEntry.add(entry);
        return entry;
    }

    /** Gives the entry a window of the same box, filled with the colour. */
    static void addWindow(voSubTitleManager$voSubtitleInfoEntry entry, int color) {
        // Reads row 0, so the entry needs at least one text row, or get(0) throws.
        entry.subtitleRectInfo.rectDraw.set(entry.subtitleDispInfo.textRowInfo.get(0).textRowDes.dataBox.rectDraw);
        entry.subtitleRectInfo.rectFillColor = color;
    }

    static Bitmap draw(voSubTitleManager$TextOutLinesView view) {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        // The view is laid out to exactly the bitmap's size, so its drawing coordinates are pixel
        // coordinates.
        view.layout(0, 0, WIDTH, HEIGHT);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void drawTwoRows() throws Exception {
        voSubTitleManager manager = manager();
        addRow(manager, "A centred subtitle row", 10, 70, 90, 80, 2);
        addWindow(addRow(manager, "A row on a blue window", 10, 82, 90, 92, 0), Color.BLUE);
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        // A dark grey backdrop makes the white text and the blue window visible; the view's
        // transparent areas keep the grey when it is drawn on top.
        bitmap.eraseColor(Color.DKGRAY);
        new Canvas(bitmap).drawBitmap(draw(new voSubTitleManager$TextOutLinesView(manager, manager.mainActivity)), 0, 0, null);
        // The path is relative to the working directory, and FileOutputStream throws if target
        // does not exist.
        try (OutputStream out = new FileOutputStream("target/subtitle-example.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/subtitle-example.png");
    }
}
