/*
 * Renders the subtitle entries held by the owning manager onto this TextView's canvas. For each
 * entry it paints a window background, then any bitmaps, then each text row segment by segment.
 * Before drawing, when exactly one entry is present, long row texts are wrapped and rows are
 * pushed down or shifted up, and these changes are written back into the manager's subtitle
 * objects. Row and window rectangles stay in the manager's units and are mapped to pixels through
 * its toRealX and toRealY. The optional font-size setting scales the whole canvas around a pivot
 * taken from where the first entry's rows sit, and setTextViewTextInfo prepares each segment's
 * paints and returns the pixel text size that onDraw uses for padding and baselines.
 */
package com.telvinex.OSMPSubTitle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;

class voSubTitleManager$TextOutLinesView extends TextView
{
  /**
   * Owning manager. Every drawing decision reads its view size, settings, current subtitle info
   * and coordinate conversions, so these must be populated before the view draws.
   */
  final voSubTitleManager manager;
  /**
   * Checked first in onDraw; enableDraw keeps it in step with the view's visibility.
   */
  private boolean enableDraw = true;
  
  /**
   * Both constructors only store the manager; no subtitle state is read until onDraw.
   */
  public voSubTitleManager$TextOutLinesView(voSubTitleManager manager, Context context)
  {
    super(context);
    this.manager = manager;
  }
  
  public voSubTitleManager$TextOutLinesView(voSubTitleManager manager, Context context, AttributeSet attributeSet)
  {
    super(context, attributeSet);
    this.manager = manager;
  }
  
  /**
   * Draws each bitmap of the display info, and does nothing while manager.metadata_Arrive is set
   * or the manager has no positive size. Null images, null bitmaps and zero-sized bitmaps are
   * skipped one by one, so the remaining images are still drawn.
   */
  private void drawPicture(Canvas canvas, voSubTitleManager$voSubtitleDisplayInfo displayInfo)
  {
    if ((displayInfo.imageInfo == null) || (manager.metadata_Arrive) || (manager.width <= 0) || (manager.height <= 0)) {
      return;
    }
    for (int index = 0; index < displayInfo.imageInfo.size(); index++)
    {
      voSubTitleManager$voSubtitleImageInfo imageInfo = (voSubTitleManager$voSubtitleImageInfo) displayInfo.imageInfo.get(index);
      if ((imageInfo == null) || (imageInfo.getBitmap() == null)) {
        continue;
      }
      int left;
      int right;
      int top;
      int bottom;
      // A negative descriptor edge becomes -1 instead of being converted, so the placement cases
      // below can tell a missing edge from a real one. Without a descriptor, all four edges are
      // -1.
      if (imageInfo.imageInfoDescriptor != null)
      {
        if (imageInfo.imageInfoDescriptor.imageRectInfo.rectDraw.left >= 0) {
          left = manager.toRealX(imageInfo.imageInfoDescriptor.imageRectInfo.rectDraw.left);
        } else {
          left = -1;
        }
        if (imageInfo.imageInfoDescriptor.imageRectInfo.rectDraw.right >= 0) {
          right = manager.toRealX(imageInfo.imageInfoDescriptor.imageRectInfo.rectDraw.right);
        } else {
          right = -1;
        }
        if (imageInfo.imageInfoDescriptor.imageRectInfo.rectDraw.top >= 0) {
          top = manager.toRealY(imageInfo.imageInfoDescriptor.imageRectInfo.rectDraw.top);
        } else {
          top = -1;
        }
        if (imageInfo.imageInfoDescriptor.imageRectInfo.rectDraw.bottom >= 0) {
          bottom = manager.toRealY(imageInfo.imageInfoDescriptor.imageRectInfo.rectDraw.bottom);
        } else {
          bottom = -1;
        }
      }
      else
      {
        bottom = -1;
        top = -1;
        right = -1;
        left = -1;
      }
      int height = imageInfo.getBitmap().getHeight();
      int width = imageInfo.getBitmap().getWidth();
      if ((height <= 0) || (width <= 0)) {
        continue;
      }
      Rect rect = new Rect();
      // With no usable left or right, the bitmap is centered in the view at its own size, or
      // scaled down to fit the view when it is larger.
      if ((left <= 0) && (right <= 0))
      {
        // no position given: center the bitmap in the view
        if ((manager.width < width) || (manager.height < height))
        {
          // Fit inside the view while keeping the bitmap's aspect. For example, a 1920x540 bitmap
          // in a 1280x720 view, if 3.56 exceeds xyRate, becomes 1280x360 and is centered with its
          // top at 180.
          if ((float) width / height > manager.xyRate) {
            height = manager.width * height / width;
            width = manager.width;
          } else {
            width = manager.height * width / height;
            height = manager.height;
          }
        }
        rect.top = (manager.height - height) / 2;
        rect.left = (manager.width - width) / 2;
        rect.bottom = height + rect.top;
        rect.right = rect.left + width;
      }
      else if (right == -1)
      {
        // With a positive left but no right, the bitmap keeps its native size with its top-left
        // corner at the converted left and top.
        rect.top = top;
        rect.left = left;
        rect.bottom = rect.top + height;
        rect.right = rect.left + width;
      }
      else
      {
        // When a right edge is known, all four converted edges are used and drawBitmap stretches
        // the bitmap to fill them.
        rect.top = top;
        rect.left = left;
        rect.bottom = bottom;
        rect.right = right;
      }
      Paint paint = new Paint();
      paint.setAntiAlias(true);
      // The filter enabling anti-aliasing and bitmap filtering is set on the canvas itself rather
      // than on the paint, so it also affects later drawing on this canvas.
      canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
      canvas.drawBitmap(imageInfo.getBitmap(), null, rect, paint);
    }
  }
  
  /**
   * Configures textPaint, and edgePaint when given, for one text segment: color, style, typeface,
   * size, underline and edge shadow. It returns the size truncated to int. Underline, skew and
   * shadow are only ever switched on here, so the paints passed in must be fresh.
   */
  private int setTextViewTextInfo(voSubTitleManager$voSubtitleTextRowInfo rowInfo, voSubTitleManager$voSubtitleTextInfoEntry textEntry, Paint textPaint, Paint edgePaint)
  {
    textPaint.setColor(textEntry.stringInfo.fontInfo.fontColor);
    // Style is NORMAL only when the fontSize code is 103 and BOLD for every other code. When
    // settings enable fontBold, that value replaces it, and italic from the char effect is then
    // OR-ed in.
    int style;
    if (textEntry.stringInfo.fontInfo.fontSize == 103) {
      style = Typeface.NORMAL;
    } else {
      style = Typeface.BOLD;
    }
    if (textEntry.stringInfo.fontInfo.fontSize == 102) {
      style = Typeface.BOLD;
    }
    if ((manager.settings != null) && (manager.settings.fontBoldEnable)) {
      style = manager.settings.fontBold;
    }
    if (textEntry.stringInfo.charEffect.Italic != 0) {
      style |= Typeface.ITALIC;
    }
    // The family is MONOSPACE for fontStyle 0 and 1, SERIF for 2, and DEFAULT for any other value.
    // A typeface or a non-empty font name from settings replaces the family but keeps the computed
    // style.
    Typeface typeface = Typeface.create(Typeface.MONOSPACE, style);
    if (textEntry.stringInfo.fontInfo.fontStyle == 2) {
      typeface = Typeface.create(Typeface.SERIF, style);
    } else if ((textEntry.stringInfo.fontInfo.fontStyle != 0) && (textEntry.stringInfo.fontInfo.fontStyle != 1)) {
      typeface = Typeface.create(Typeface.DEFAULT, style);
    }
    if (manager.settings != null)
    {
      if (manager.settings.fontTypeface != null) {
        typeface = Typeface.create(manager.settings.fontTypeface, style);
      } else if ((manager.settings.fontName != null) && (manager.settings.fontName.compareTo("") != 0)) {
        typeface = Typeface.create(manager.settings.fontName, style);
      }
    }
    // Bold and italic are also applied through fake bold and a -0.5 skew, which draw heavier and
    // slanted glyphs even if the typeface has no such variant. The outline paint gets the same
    // settings so its stroke matches the glyph shapes.
    textPaint.setFakeBoldText((style == Typeface.BOLD) || (style == Typeface.BOLD_ITALIC));
    if ((style == Typeface.ITALIC) || (style == Typeface.BOLD_ITALIC)) {
      textPaint.setTextSkewX(-0.5F);
    }
    textPaint.setTypeface(typeface);
    if (edgePaint != null)
    {
      edgePaint.setTypeface(typeface);
      edgePaint.setFakeBoldText((style == Typeface.BOLD) || (style == Typeface.BOLD_ITALIC));
      if ((style == Typeface.ITALIC) || (style == Typeface.BOLD_ITALIC)) {
        edgePaint.setTextSkewX(-0.5F);
      }
    }
    // Size follows the row box: its pixel width for vertical rows (printDirection above 1),
    // otherwise its pixel height, times manager.getFontSize. For example, a horizontal row whose
    // edges convert to 648 and 720, with a scale of 0.8, gives 57.6, returned as 57.
    boolean vertical = rowInfo.textRowDes.printDirection > 1;
    float fontScale = manager.getFontSize(textEntry);
    float size;
    if (vertical)
    {
      int left = manager.toRealX(rowInfo.textRowDes.dataBox.rectDraw.left);
      size = fontScale * (manager.toRealX(rowInfo.textRowDes.dataBox.rectDraw.right) - left);
      textPaint.setTextSize(size);
      if (edgePaint != null) {
        edgePaint.setTextSize(size);
      }
    }
    else
    {
      int top = manager.toRealY(rowInfo.textRowDes.dataBox.rectDraw.top);
      size = fontScale * (manager.toRealY(rowInfo.textRowDes.dataBox.rectDraw.bottom) - top);
      textPaint.setTextSize(size);
      if (edgePaint != null) {
        edgePaint.setTextSize(size);
      }
    }
    int textSize = (int) size;
    if (textEntry.stringInfo.charEffect.Underline != 0) {
      textPaint.setUnderlineText(true);
    }
    // Edge types 1 to 3 get a shadow centered on the glyphs. Its radius is a tenth of the text
    // size but at least 1.5 (57 gives 5.7), and the outline paint takes the edge color. Type 4
    // casts the shadow 2 px left and down, and type 5 casts it 2 px right and down, both with
    // radius 1.5.
    if (textEntry.stringInfo.charEffect.EdgeType != 0)
    {
      float radius = 1.5F;
      if ((textEntry.stringInfo.charEffect.EdgeType == 1) || (textEntry.stringInfo.charEffect.EdgeType == 2) || (textEntry.stringInfo.charEffect.EdgeType == 3))
      {
        if (textSize / 10.0F > 1.5F) {
          radius = textSize / 10.0F;
        }
        if (edgePaint != null) {
          edgePaint.setColor(textEntry.stringInfo.charEffect.EdgeColor);
        }
        textPaint.setShadowLayer(radius, 0.0F, 0.0F, textEntry.stringInfo.charEffect.EdgeColor);
      }
      if (textEntry.stringInfo.charEffect.EdgeType == 4) {
        textPaint.setShadowLayer(radius, -2.0F, 2.0F, textEntry.stringInfo.charEffect.EdgeColor);
      }
      if (textEntry.stringInfo.charEffect.EdgeType == 5) {
        textPaint.setShadowLayer(radius, 2.0F, 2.0F, textEntry.stringInfo.charEffect.EdgeColor);
      }
    }
    return textSize;
  }
  
  /**
   * Stores the flag and shows or removes the view; GONE means it takes no layout space. onDraw
   * also checks the flag, so a draw that arrives after disabling paints nothing.
   */
  public void enableDraw(boolean enableDraw)
  {
    this.enableDraw = enableDraw;
    setVisibility(enableDraw ? VISIBLE : GONE);
  }
  
  /**
   * Draws nothing until the manager has an activity and subtitle entries. The order matters: rows
   * are laid out first, then the canvas is scaled, then each entry's window background, pictures
   * and text are drawn, so later layers cover earlier ones.
   */
  @Override
  public void onDraw(Canvas canvas)
  {
    if ((!this.enableDraw) || (manager.mainActivity == null) || (manager.mSubtitleInfo == null) || (manager.mSubtitleInfo.subtitleEntry == null)) {
      return;
    }
    voSubTitleManager$voSubtitleInfo subtitleInfo = manager.mSubtitleInfo;
    boolean scaled = false;
    // height added below the last row by wrapping long lines
    int overflow = 0;
    // Wrapping and row re-placement happen only when exactly one entry is shown, in the same units
    // that the scaling step below divides by 100. The wrapped text and moved rectangles are
    // written back into the manager's objects, so later draws start from already adjusted rows.
    if (subtitleInfo.subtitleEntry.size() == 1)
    {
      voSubTitleManager$voSubtitleDisplayInfo displayInfo = ((voSubTitleManager$voSubtitleInfoEntry) subtitleInfo.subtitleEntry.get(0)).subtitleDispInfo;
      if (displayInfo.textRowInfo != null)
      {
        int nextTop = 0;
        for (int row = 0; row < displayInfo.textRowInfo.size(); row++)
        {
          voSubTitleManager$voSubtitleTextRowInfo rowInfo = (voSubTitleManager$voSubtitleTextRowInfo) displayInfo.textRowInfo.get(row);
          // Rows with a -1 top or left have no position and are left untouched here.
          if ((rowInfo.textRowDes.dataBox.rectDraw.top == -1) || (rowInfo.textRowDes.dataBox.rectDraw.left == -1)) {
            continue;
          }
          int rowHeight = rowInfo.textRowDes.dataBox.rectDraw.bottom - rowInfo.textRowDes.dataBox.rectDraw.top;
          // nextTop tracks where the next row may start. It jumps to a row's own top when that
          // lies lower, so gaps in the layout are kept.
          if ((nextTop == 0) || (rowInfo.textRowDes.dataBox.rectDraw.top > nextTop)) {
            nextTop = rowInfo.textRowDes.dataBox.rectDraw.top;
          }
          // push the row down below the rows already placed
          if ((nextTop > 0) && (nextTop > rowInfo.textRowDes.dataBox.rectDraw.top))
          {
            rowInfo.textRowDes.dataBox.rectDraw.top = nextTop;
            rowInfo.textRowDes.dataBox.rectDraw.bottom = nextTop + rowHeight;
          }
          // Only rows holding a single text segment are wrapped and advance nextTop; rows with
          // several segments can still be pushed down.
          if ((rowInfo.textInfoEntry != null) && (rowInfo.textInfoEntry.size() == 1))
          {
            String text = ((voSubTitleManager$voSubtitleTextInfoEntry) rowInfo.textInfoEntry.get(0)).stringText;
            String wrapped = "";
            // Texts over 48 characters get one break: at the last newline within the first 48
            // characters, else the last space, else the last tab. The break character stays on the
            // first line, and a newline is added unless it already was one. For 60 characters with
            // a space at index 30, the first line holds 31 characters plus a newline and 29
            // remain. Only one break is made.
            if (text.length() > 48)
            {
              String head = text.substring(0, 48);
              int breakAt = head.lastIndexOf("\n", 47);
              if (breakAt == -1) {
                breakAt = head.lastIndexOf(" ", 47);
              }
              if (breakAt == -1) {
                breakAt = head.lastIndexOf("\t", 47);
              }
              if (breakAt > 0)
              {
                String firstLine = head.substring(0, breakAt + 1);
                wrapped = firstLine;
                if (firstLine.charAt(breakAt) != '\n') {
                  wrapped = wrapped + "\n";
                }
                text = text.substring(firstLine.length());
                nextTop += rowHeight;
              }
              else
              {
                // When there is no break character after index 0, the text is cut hard after 40
                // characters.
                String firstLine = text.substring(0, 40);
                wrapped = firstLine + "\n";
                nextTop += rowHeight;
                text = text.substring(40);
              }
            }
            // Each output line advances nextTop by one row height, because each line of a split
            // text is later drawn one row height below the previous one, outside the row's own
            // box.
            if (text.length() > 0)
            {
              wrapped = wrapped + text;
              nextTop += rowHeight;
            }
            // Overflow is measured on the last row only. For example, a last row from 85 to 90
            // wrapped into two lines leaves nextTop at 95, so 5 is added to the scaling pivot's
            // bottom.
            if (displayInfo.textRowInfo.size() - 1 == row) {
              overflow = nextTop - rowInfo.textRowDes.dataBox.rectDraw.bottom;
            }
            if (overflow < 0) {
              overflow = 0;
            }
            ((voSubTitleManager$voSubtitleTextInfoEntry) rowInfo.textInfoEntry.get(0)).stringText = wrapped;
          }
        }
        // rows run past the bottom: shift them all up
        if (nextTop > 100)
        {
          // For example, nextTop 105 gives a shift of 7, which moves every positioned row up so
          // that the stacked lines end at 98.
          int shift = nextTop - 98;
          for (int row = 0; row < displayInfo.textRowInfo.size(); row++)
          {
            voSubTitleManager$voSubtitleTextRowInfo rowInfo = (voSubTitleManager$voSubtitleTextRowInfo) displayInfo.textRowInfo.get(row);
            if ((rowInfo.textRowDes.dataBox.rectDraw.top != -1) && (rowInfo.textRowDes.dataBox.rectDraw.left != -1))
            {
              rowInfo.textRowDes.dataBox.rectDraw.top -= shift;
              rowInfo.textRowDes.dataBox.rectDraw.bottom -= shift;
            }
          }
        }
      }
    }
    // The saved state is restored at the end of onDraw, which undoes the font-size scale.
    canvas.save();
    // With fontSizeEnable, the whole canvas is scaled by fontSizeMedium around a pivot derived
    // from the first entry's positioned rows, so the text grows away from the edge it sits
    // against.
    if ((manager.settings != null) && (manager.settings.fontSizeEnable) && (subtitleInfo.subtitleEntry.size() > 0))
    {
      voSubTitleManager$voSubtitleDisplayInfo firstDisplayInfo = ((voSubTitleManager$voSubtitleInfoEntry) subtitleInfo.subtitleEntry.get(0)).subtitleDispInfo;
      boolean inLowerHalf = false;
      boolean inUpperHalf = false;
      int minLeft = -1;
      int minTop = -1;
      int maxBottom = -1;
      int maxRight = -1;
      boolean rightJustified = false;
      boolean centered = false;
      for (int row = 0; (firstDisplayInfo.textRowInfo != null) && (row < firstDisplayInfo.textRowInfo.size()); row++)
      {
        voSubTitleManager$voSubtitleTextRowInfo rowInfo = (voSubTitleManager$voSubtitleTextRowInfo) firstDisplayInfo.textRowInfo.get(row);
        if ((rowInfo.textRowDes.dataBox.rectDraw.top == -1) || (rowInfo.textRowDes.dataBox.rectDraw.left == -1)) {
          continue;
        }
        // A row whose midpoint (top+bottom)/2 lies below 50, that is nearer the top, counts as
        // upper half; any other row counts as lower half.
        if (rowInfo.textRowDes.dataBox.rectDraw.top + rowInfo.textRowDes.dataBox.rectDraw.bottom < 100) {
          inUpperHalf = true;
        } else {
          inLowerHalf = true;
        }
        if ((minTop == -1) || (minTop > rowInfo.textRowDes.dataBox.rectDraw.top)) {
          minTop = rowInfo.textRowDes.dataBox.rectDraw.top;
        }
        if ((minLeft == -1) || (minLeft > rowInfo.textRowDes.dataBox.rectDraw.left)) {
          minLeft = rowInfo.textRowDes.dataBox.rectDraw.left;
        }
        if ((maxBottom == -1) || (maxBottom < rowInfo.textRowDes.dataBox.rectDraw.bottom)) {
          maxBottom = rowInfo.textRowDes.dataBox.rectDraw.bottom;
        }
        if ((maxRight == -1) || (maxRight < rowInfo.textRowDes.dataBox.rectDraw.right)) {
          maxRight = rowInfo.textRowDes.dataBox.rectDraw.right;
        }
        // Justification 1 or 2 on any single-segment row selects a right or a centered pivot;
        // centered wins when both are seen.
        if ((rowInfo.textInfoEntry != null) && (rowInfo.textInfoEntry.size() == 1) && (rowInfo.textRowDes.horizontalJustification != 0))
        {
          if (rowInfo.textRowDes.horizontalJustification == 1) {
            rightJustified = true;
          } else if (rowInfo.textRowDes.horizontalJustification == 2) {
            centered = true;
          }
        }
      }
      if (maxBottom >= 0) {
        maxBottom += overflow;
      }
      // leftX is minLeft as a percent of the width. When enlarging, minLeft is first multiplied by
      // the factor and capped at 50: minLeft 10 at 1.5 gives 15 percent, and 40 at 1.5 gives 50.
      int leftX = (int) (manager.width * minLeft / 100.0F);
      if (manager.settings.fontSizeMedium > 1.01)
      {
        int scaledLeft = (int) (minLeft * manager.settings.fontSizeMedium);
        leftX = (int) ((scaledLeft > 50 ? 50 : scaledLeft) * manager.width / 100.0F);
      }
      int topY = (int) (manager.height * minTop / 100.0F);
      int pivotX = centered ? manager.width / 2 : rightJustified ? (int) (manager.width * maxRight / 100.0F) : leftX;
      // Vertical pivot: rows in both halves use the view's middle. Rows only in the lower half use
      // their lowest bottom plus overflow, so text grows upward. Rows only in the upper half use
      // their top, so text grows downward.
      int middleY = (inLowerHalf && inUpperHalf) ? manager.height / 2 : topY;
      int pivotY = (inLowerHalf && !inUpperHalf) ? (int) (manager.height * (maxBottom / 100.0F)) : middleY;
      // With no positioned rows, neither flag is set and no scale is applied. scaled is true only
      // above 1.01 and later widens the row backgrounds.
      if (inLowerHalf || inUpperHalf)
      {
        scaled = manager.settings.fontSizeMedium > 1.01;
        canvas.scale(manager.settings.fontSizeMedium, manager.settings.fontSizeMedium, pivotX, pivotY);
      }
    }
    canvas.drawARGB(0, 0, 0, 0);
    for (int entryIndex = 0; entryIndex < subtitleInfo.subtitleEntry.size(); entryIndex++)
    {
      voSubTitleManager$voSubtitleInfoEntry infoEntry = (voSubTitleManager$voSubtitleInfoEntry) subtitleInfo.subtitleEntry.get(entryIndex);
      voSubTitleManager$voSubtitleDisplayInfo displayInfo = infoEntry.subtitleDispInfo;
      // The window fill color comes from the entry's rectangle and may be replaced and given a new
      // opacity by the settings conversions. A fully transparent result skips the whole background
      // step.
      Paint windowPaint = new Paint();
      windowPaint.setTextAlign(Paint.Align.LEFT);
      int fillColor = infoEntry.subtitleRectInfo.rectFillColor;
      if (manager.settings != null)
      {
        int color = manager.settings.converColor(fillColor, manager.settings.windowBackgroundColor, manager.settings.windowBackgroundColorEnable);
        fillColor = manager.settings.converColorOpacityRate(color, manager.settings.windowBackgroundColorOpacityRate, manager.settings.windowBackgroundColorOpacityRateEnable);
      }
      windowPaint.setColor(fillColor);
      if (windowPaint.getAlpha() != 0)
      {
        int boxLeft = -1;
        int boxBottom = -1;
        boolean hasText;
        int boxRight;
        int boxTop;
        // Builds a bounding box over rows that have text entries, in rectDraw units. hasText is
        // set if any segment holds a non-empty string, so an empty window is not painted.
        if (displayInfo.textRowInfo != null)
        {
          boxRight = -1;
          hasText = false;
          boxLeft = -1;
          boxTop = -1;
          for (int row = 0; row < displayInfo.textRowInfo.size(); row++)
          {
            voSubTitleManager$voSubtitleTextRowInfo rowInfo = (voSubTitleManager$voSubtitleTextRowInfo) displayInfo.textRowInfo.get(row);
            if ((rowInfo != null) && (rowInfo.textInfoEntry != null))
            {
              if ((rowInfo.textRowDes.dataBox.rectDraw.left < boxLeft) || (boxLeft == -1)) {
                boxLeft = rowInfo.textRowDes.dataBox.rectDraw.left;
              }
              if ((rowInfo.textRowDes.dataBox.rectDraw.top < boxTop) || (boxTop == -1)) {
                boxTop = rowInfo.textRowDes.dataBox.rectDraw.top;
              }
              if ((rowInfo.textRowDes.dataBox.rectDraw.right > boxRight) || (boxRight == -1)) {
                boxRight = rowInfo.textRowDes.dataBox.rectDraw.right;
              }
              if ((rowInfo.textRowDes.dataBox.rectDraw.bottom > boxBottom) || (boxBottom == -1)) {
                boxBottom = rowInfo.textRowDes.dataBox.rectDraw.bottom;
              }
              for (int textIndex = 0; textIndex < rowInfo.textInfoEntry.size(); textIndex++)
              {
                if ((rowInfo.textInfoEntry.get(textIndex) != null)
                    && (((voSubTitleManager$voSubtitleTextInfoEntry) rowInfo.textInfoEntry.get(textIndex)).stringText != null)
                    && (((voSubTitleManager$voSubtitleTextInfoEntry) rowInfo.textInfoEntry.get(textIndex)).stringText.length() > 0)) {
                  hasText = true;
                }
              }
            }
          }
        }
        else
        {
          boxBottom = -1;
          boxTop = -1;
          boxRight = -1;
          hasText = false;
        }
        // The window is drawn only when it has text and at least one of its own edges is not -1.
        if ((hasText) && ((infoEntry.subtitleRectInfo.rectDraw.left != -1) || (infoEntry.subtitleRectInfo.rectDraw.right != -1)
            || (infoEntry.subtitleRectInfo.rectDraw.top != -1) || (infoEntry.subtitleRectInfo.rectDraw.bottom != -1)))
        {
          if (boxLeft != -1) {
            boxLeft = manager.toRealX(boxLeft);
          }
          if (boxRight != -1) {
            boxRight = manager.toRealX(boxRight);
          }
          if (boxTop != -1) {
            boxTop = manager.toRealY(boxTop);
          }
          if (boxBottom != -1) {
            boxBottom = manager.toRealY(boxBottom);
          }
          // window background, widened to cover all text rows
          Rect rect = new Rect();
          // Window edges are converted, padded by 2 px and clamped at 0 on the left and top, then
          // pushed out to enclose the rows' box. For example, a window left of 100 px gives 98; a
          // row box left of 100 lies within 5 px of that, so the left edge becomes 93.
          rect.left = manager.toRealX(infoEntry.subtitleRectInfo.rectDraw.left) - 2;
          if (rect.left < 0) {
            rect.left = 0;
          }
          if ((rect.left > boxLeft - 5) && (boxLeft != -1)) {
            rect.left = boxLeft - 7;
          }
          rect.right = manager.toRealX(infoEntry.subtitleRectInfo.rectDraw.right) + 2;
          if ((rect.right < boxRight) && (boxRight != -1)) {
            rect.right = boxRight + 2;
          }
          rect.top = manager.toRealY(infoEntry.subtitleRectInfo.rectDraw.top) - 2;
          if (rect.top < 0) {
            rect.top = 0;
          }
          if ((rect.top > boxTop) && (boxTop != -1)) {
            rect.top = boxTop - 2;
          }
          rect.bottom = manager.toRealY(infoEntry.subtitleRectInfo.rectDraw.bottom) + 2;
          if ((rect.bottom < boxBottom) && (boxBottom != -1)) {
            rect.bottom = boxBottom + 2;
          }
          canvas.drawRect(rect, windowPaint);
        }
      }
      // Pictures are drawn after the window background and before the text rows, so the text stays
      // on top.
      drawPicture(canvas, displayInfo);
      if (displayInfo.textRowInfo == null) {
        continue;
      }
      for (int row = 0; row < displayInfo.textRowInfo.size(); row++)
      {
        voSubTitleManager$voSubtitleTextRowInfo rowInfo = (voSubTitleManager$voSubtitleTextRowInfo) displayInfo.textRowInfo.get(row);
        if ((rowInfo == null) || (rowInfo.textInfoEntry == null)) {
          continue;
        }
        // Row box in pixels. A right edge that falls left of the left edge is clamped to it, so
        // widths never go negative.
        int textLeft = manager.toRealX(rowInfo.textRowDes.dataBox.rectDraw.left);
        int textRight = manager.toRealX(rowInfo.textRowDes.dataBox.rectDraw.right);
        if (textRight < textLeft) {
          textRight = textLeft;
        }
        int textTop = manager.toRealY(rowInfo.textRowDes.dataBox.rectDraw.top);
        int textBottom = manager.toRealY(rowInfo.textRowDes.dataBox.rectDraw.bottom);
        for (int textIndex = 0; textIndex < rowInfo.textInfoEntry.size(); textIndex++)
        {
          // Paints are created per segment: reusing them would carry over underline, skew or
          // shadow, since setTextViewTextInfo only switches those on. The background paint is
          // dropped when its color is fully transparent.
          Paint backgroundPaint = new Paint();
          backgroundPaint.setTextAlign(Paint.Align.LEFT);
          backgroundPaint.setColor(rowInfo.textRowDes.dataBox.rectFillColor);
          if (backgroundPaint.getAlpha() == 0) {
            backgroundPaint = null;
          }
          Paint textPaint = new Paint();
          textPaint.setAntiAlias(true);
          voSubTitleManager$voSubtitleTextInfoEntry textEntry = (voSubTitleManager$voSubtitleTextInfoEntry) rowInfo.textInfoEntry.get(textIndex);
          Paint edgePaint;
          // Only edge types 1 to 3 get a separate outline paint. It is drawn as a 4 px stroke
          // before the fill text, so the outline sits behind the glyphs.
          if ((textEntry.stringInfo.charEffect.EdgeType > 0) && (textEntry.stringInfo.charEffect.EdgeType <= 3))
          {
            edgePaint = new Paint();
            edgePaint.setAntiAlias(true);
            edgePaint.setTextAlign(Paint.Align.LEFT);
          }
          else
          {
            edgePaint = null;
          }
          String text = textEntry.stringText;
          boolean vertical = rowInfo.textRowDes.printDirection > 1;
          // Direction codes 1 and 3 reverse the string through the manager; codes above 1 draw
          // vertically.
          if ((rowInfo.textRowDes.printDirection == 1) || (rowInfo.textRowDes.printDirection == 3)) {
            text = manager.reverseString(text);
          }
          int textSize = setTextViewTextInfo(rowInfo, textEntry, textPaint, edgePaint);
          if (edgePaint != null)
          {
            edgePaint.setTextAlign(Paint.Align.LEFT);
            edgePaint.setStyle(Paint.Style.STROKE);
            edgePaint.setStrokeWidth(4.0F);
          }
          textPaint.setTextAlign(Paint.Align.LEFT);
          // The baseline is lifted by the font descent plus 1 px so descenders stay inside the row
          // band.
          int baselineOffset = (int) textPaint.descent() + 1;
          // On a row's first segment, right or centered justification moves the start so that all
          // segments fit together, measured with this segment's paint. Right-justified text ends
          // at the row's right edge and does not start below 0. Centered text uses the full view
          // width and does not start below 6.
          if ((textIndex == 0) && ((rowInfo.textRowDes.horizontalJustification == 1) || (rowInfo.textRowDes.horizontalJustification == 2)))
          {
            int totalWidth = 0;
            for (int measureIndex = 0; measureIndex < rowInfo.textInfoEntry.size(); measureIndex++) {
              totalWidth += (int) textPaint.measureText(((voSubTitleManager$voSubtitleTextInfoEntry) rowInfo.textInfoEntry.get(measureIndex)).stringText);
            }
            if (rowInfo.textRowDes.horizontalJustification == 1)
            {
              textLeft = textRight - totalWidth;
              if (textLeft < 0) {
                textLeft = 0;
              }
            }
            if (rowInfo.textRowDes.horizontalJustification == 2)
            {
              textLeft = (manager.width - totalWidth) / 2;
              if (textLeft < 5) {
                textLeft = 6;
              }
            }
          }
          Rect rect = new Rect();
          if (vertical)
          {
            // one character per cell, top to bottom
            int length = text.length();
            // Each character gets a cell as tall as the row box is wide, with its baseline a
            // quarter cell above the cell's bottom. Italic adds half the text size to the
            // background width to cover the slant. For a cell of 40 and three characters,
            // baselines fall at 30, 70 and 110 below textTop.
            rect.left = textLeft - 3;
            int padding = 6;
            if (textEntry.stringInfo.charEffect.Italic != 0) {
              padding = textSize / 2 + 6;
            }
            int cell = textRight - textLeft;
            for (int charIndex = 0; charIndex < length; charIndex++)
            {
              char ch = text.charAt(charIndex);
              String charText = "" + ch;
              if (backgroundPaint != null)
              {
                rect.top = cell * charIndex + textTop;
                rect.bottom = (charIndex + 1) * cell + textTop;
                rect.right = rect.left + (int) textPaint.measureText(charText) + padding;
                canvas.drawRect(rect, backgroundPaint);
              }
              if (edgePaint != null) {
                canvas.drawText(charText, textLeft + 2, (charIndex + 1) * cell + textTop - cell / 4, edgePaint);
              }
              canvas.drawText(charText, textLeft + 2, (charIndex + 1) * cell + textTop - cell / 4, textPaint);
            }
            // Moving textTop down lets the row's next segment continue below this one's
            // characters.
            textTop = cell * length + textTop;
          }
          else
          {
            // A third of the spare height above the text size raises the baseline: a 72 px band
            // with size 57 adds 5.
            if ((textSize < textBottom - textTop) && (textBottom - textTop - textSize > 0)) {
              baselineOffset = (textBottom - textTop - textSize) / 3 + baselineOffset;
            }
            String[] parts = text.split("\n");
            // single characters are appended to the previous short line
            ArrayList<String> lines = new ArrayList<>();
            // Parts longer than one character always form their own line. A one-character part
            // joins the previous line if that line is under 32 characters, and empty parts are
            // dropped. For "Hello\n!", the single line "Hello!" is drawn.
            for (int part = 0; part < parts.length; part++)
            {
              if (parts[part].length() > 32) {
                lines.add(parts[part]);
              } else if (parts[part].length() > 1) {
                lines.add(parts[part]);
              } else if (parts[part].length() == 1) {
                if (lines.size() > 0)
                {
                  String previous = lines.get(lines.size() - 1);
                  if (previous.length() < 32)
                  {
                    String joined = previous + parts[part];
                    lines.set(lines.size() - 1, joined);
                  }
                  else
                  {
                    lines.add(parts[part]);
                  }
                }
                else
                {
                  lines.add(parts[part]);
                }
              }
            }
            int nextLeft = textLeft;
            for (int line = 0; line < lines.size(); line++)
            {
              String lineText = lines.get(line);
              if (lineText.length() <= 0) {
                continue;
              }
              int lineWidth = (int) textPaint.measureText(lineText);
              // A row with one segment, or two with an empty second, re-justifies each line on its
              // own. Right-justified lines end 5 px before the row's right edge, centered lines
              // center in the view, and neither starts before 2 px.
              if ((rowInfo.textInfoEntry.size() == 1) || ((rowInfo.textInfoEntry.size() == 2)
                  && (((voSubTitleManager$voSubtitleTextInfoEntry) rowInfo.textInfoEntry.get(1)).stringText.length() <= 0)))
              {
                if (rowInfo.textRowDes.horizontalJustification == 1)
                {
                  textLeft = textRight - lineWidth - 5;
                  if (textLeft < 2) {
                    textLeft = 2;
                  }
                }
                if (rowInfo.textRowDes.horizontalJustification == 2)
                {
                  textLeft = (manager.width - lineWidth) / 2;
                  if (textLeft < 2) {
                    textLeft = 2;
                  }
                }
              }
              rect.left = textLeft;
              int padding = 5;
              // The first segment's background starts 5 px left of the text with 10 px of padding;
              // later segments get 5 px. Italic adds half the text size to cover the slant.
              if (textIndex == 0)
              {
                rect.left -= 5;
                padding = 10;
              }
              if (textEntry.stringInfo.charEffect.Italic != 0) {
                padding += textSize / 2;
              }
              if (backgroundPaint != null)
              {
                // Line i fills the band i row heights below textTop, which is why wrapped rows
                // were pushed down by one row height per line.
                rect.top = (textBottom - textTop) * line + textTop;
                rect.bottom = (textBottom - textTop) * (line + 1) + textTop;
                rect.right = rect.left + lineWidth + padding;
                if (scaled) {
                  rect.right = padding + rect.right;
                }
                canvas.drawRect(rect, backgroundPaint);
              }
              if (edgePaint != null)
              {
                // The outline is shifted 1 px down for edge type 1, 1 px up for type 2, and not at
                // all for type 3.
                int edgeShift = 0;
                if (textEntry.stringInfo.charEffect.EdgeType == 1) {
                  edgeShift = 1;
                }
                if (textEntry.stringInfo.charEffect.EdgeType == 2) {
                  edgeShift = -1;
                }
                canvas.drawText(lineText, textLeft, edgeShift + ((textBottom - textTop) * (line + 1) + textTop - baselineOffset), edgePaint);
              }
              canvas.drawText(lineText, textLeft, (textBottom - textTop) * (line + 1) + textTop - baselineOffset, textPaint);
              // Only single-line text in a multi-segment row advances nextLeft, by its width plus
              // a third of the size when italic, so the next segment starts right after it.
              // Otherwise, the next segment starts at the same x.
              if ((rowInfo.textInfoEntry.size() > 1) && (parts.length == 1))
              {
                nextLeft += lineWidth;
                if (textEntry.stringInfo.charEffect.Italic != 0) {
                  nextLeft += textSize / 3;
                }
              }
            }
            textLeft = nextLeft;
          }
        }
      }
    }
    // Pairs with the save before scaling, so the scale does not outlast this draw.
    canvas.restore();
  }
}
