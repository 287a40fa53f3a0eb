/*
 * Tests LabelView sizing and drawing with native graphics, so real font metrics and pixels are
 * used. textHeight measures the ink height of a string at a given size and typeface, so expected
 * sizes follow the platform font and not fixed numbers. The first test sets every attribute: it
 * checks that the width is twice the content height and that the height is that value times the
 * square root of 2, truncated. It then draws the view and checks the red triangle fill, the
 * transparent corner, and the blue text sitting above the green number. The second test builds the
 * view with no attributes and checks the width that the defaults give.
 */
package com.ut.blendmyphotoeditor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.ut.blendmyphotoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LabelViewTest {

    /**
     * getTextBounds returns the tight box around the glyphs' ink, not the font's line height, so
     * the result depends on the characters themselves.
     */
    private static int textHeight(String s, float size, Typeface typeface) {
        Paint paint = new Paint();
        paint.setTextSize(size);
        paint.setTypeface(typeface);
        Rect rect = new Rect();
        paint.getTextBounds(s, 0, s.length(), rect);
        return rect.height();
    }

    @Test
    public void drawsTriangleWithTextAboveNumberAtMeasuredSize() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.labelText, "NEW").addAttribute(R.attr.labelNum, "7")
                .addAttribute(R.attr.labelBgColor, "#FFFF0000").addAttribute(R.attr.labelTextColor, "#FF0000FF")
                .addAttribute(R.attr.labelNumColor, "#FF00FF00").addAttribute(R.attr.labelTextSize, "20px")
                .addAttribute(R.attr.labelNumSize, "30px").addAttribute(R.attr.labelGapTop, "10px")
                .addAttribute(R.attr.labelGapMiddle, "4px").addAttribute(R.attr.labelGapBottom, "6px").build();
        LabelView label = new LabelView(RuntimeEnvironment.getApplication(), attrs);
        label.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Three gaps of 10 + 4 + 6 add 20. For example, if NEW at 20px is 15 tall and 7 at 30px
        // bold is 22, height is 57, the measured width is 114 and the measured height is (int)(57
        // × 1.4142) = 80.
        int height = 20 + textHeight("NEW", 20, Typeface.DEFAULT) + textHeight("7", 30, Typeface.DEFAULT_BOLD);
        assertEquals(2 * height, label.getMeasuredWidth());
        assertEquals((int) (height * Math.sqrt(2)), label.getMeasuredHeight());

        int w = label.getMeasuredWidth(), h = label.getMeasuredHeight();
        Bitmap shot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        label.layout(0, 0, w, h);
        label.draw(new Canvas(shot));
        // The middle pixel one row above the bottom edge lies inside the filled triangle, while
        // the top-left corner lies outside it.
        assertEquals(Color.RED, shot.getPixel(w / 2, h - 2));
        assertEquals(Color.TRANSPARENT, shot.getPixel(0, 0));
        // Scanning rows from the top, lowestText ends at the last row with a blue-dominant pixel
        // and highestNum at the first row with a green one. The red limit of 60 keeps out
        // antialiased pixels blended with the red fill. The final check requires both colours to
        // be found, with the text strictly above the number.
        int lowestText = -1, highestNum = h;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = shot.getPixel(x, y);
                if (Color.blue(c) > 200 && Color.red(c) < 60) {
                    lowestText = y;
                } else if (Color.green(c) > 200 && Color.red(c) < 60) {
                    highestNum = Math.min(highestNum, y);
                }
            }
        }
        assertTrue(lowestText > 0 && highestNum < h && lowestText < highestNum);
    }

    @Test
    public void labelWithoutTextOrNumberInItsXmlShowsTheDefaults() {
        LabelView label = new LabelView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        label.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The defaults give three gaps of 5 + 1 + 1, "Top" at 7px and "01" bold at 9px; only the
        // width is checked against twice this sum.
        int height = 5 + 1 + 1 + textHeight("Top", 7, Typeface.DEFAULT) + textHeight("01", 9, Typeface.DEFAULT_BOLD);
        assertEquals(2 * height, label.getMeasuredWidth());
    }
}
