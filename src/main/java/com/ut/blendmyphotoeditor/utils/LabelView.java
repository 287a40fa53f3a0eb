/*
 * Draws a triangular corner label with a short text line above a number on a translucent
 * background. The constructor reads colours, gaps, sizes, styles and angle from XML, builds the
 * three paints and measures both strings. onMeasure sizes the view from those measurements, and
 * onDraw shifts and rotates the canvas before it paints the triangle and both lines. The setters
 * replace the text or number, measure again and invalidate, so the next draw uses the new heights.
 */
package com.ut.blendmyphotoeditor.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.ut.blendmyphotoeditor.R;

public class LabelView extends View {

    /**
     * Size of the unrotated triangle; onMeasure sets it, and onDraw needs it, so the view only
     * draws correctly after a measure pass.
     */
    int viewWidth;
    int viewHeight;
    float numWidth;
    float numHeight;
    float textWidth;
    float textHeight;

    Paint textPaint, numPaint, backgroundPaint;

    String text = "Top";
    String num = "01";
    float textSize;
    float numSize;
    int textStyle;
    int numStyle;
    float paddingTop;
    float spacing;
    float paddingBottom;
    int backgroundColor;
    int textColor;
    int numColor;
    float angle;

    public LabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LabelView);
        paddingTop = typedArray.getDimension(R.styleable.LabelView_labelGapTop, dpToPx(5));
        spacing = typedArray.getDimension(R.styleable.LabelView_labelGapMiddle, dpToPx(1));
        paddingBottom = typedArray.getDimension(R.styleable.LabelView_labelGapBottom, dpToPx(1));
        backgroundColor =
                typedArray.getColor(R.styleable.LabelView_labelBgColor, Color.parseColor("#66000000"));
        textColor = typedArray.getColor(R.styleable.LabelView_labelTextColor, Color.WHITE);
        numColor = typedArray.getColor(R.styleable.LabelView_labelNumColor, Color.WHITE);
        textSize = typedArray.getDimension(R.styleable.LabelView_labelTextSize, spToPx(7));
        numSize = typedArray.getDimension(R.styleable.LabelView_labelNumSize, spToPx(9));
        // A label without text or number in the XML keeps the defaults above.
        if (typedArray.hasValue(R.styleable.LabelView_labelText)) text = typedArray.getString(R.styleable.LabelView_labelText);
        if (typedArray.hasValue(R.styleable.LabelView_labelNum)) num = typedArray.getString(R.styleable.LabelView_labelNum);
        textStyle = typedArray.getInt(R.styleable.LabelView_labelTextStyle, 0);
        numStyle = typedArray.getInt(R.styleable.LabelView_labelNumStyle, 2);
        // Only -45 and 45 lead to a rotation in onDraw; the default of 30, like any other value,
        // draws the triangle upright.
        angle = typedArray.getInt(R.styleable.LabelView_labelDegrees, 30);
        typedArray.recycle();
        initTextPaint();
        initNumPaint();
        initBackgroundPaint();
        measureText();
        measureNum();
    }

    private void initNumPaint() {
        numPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        numPaint.setColor(numColor);
        numPaint.setTextAlign(Paint.Align.CENTER);
        numPaint.setTextSize(numSize);
        // Style 1 picks sans serif, 2 picks bold, and any other value keeps the paint's default
        // typeface; numbers default to 2 and text to 0.
        if (numStyle == 1) {
            numPaint.setTypeface(Typeface.SANS_SERIF);
        } else if (numStyle == 2) {
            numPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    private void initTextPaint() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        if (textStyle == 1) {
            textPaint.setTypeface(Typeface.SANS_SERIF);
        } else if (textStyle == 2) {
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    private void initBackgroundPaint() {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);
    }

    private void measureNum() {
        Rect rect = new Rect();
        // getTextBounds returns the ink box of the actual glyphs, so the height depends on the
        // characters; "01" and "ab" can measure differently.
        numPaint.getTextBounds(num, 0, num.length(), rect);
        numWidth = rect.width();
        numHeight = rect.height();
    }

    private void measureText() {
        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);
        textWidth = rect.width();
        textHeight = rect.height();
    }

    public int dpToPx(float dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 5dp at density 1.5 gives 7.5 +
        // 0.5 = 8.
        return (int) (dp * scale + 0.5f);
    }

    public float spToPx(float sp) {
        // scaledDensity follows the user's font-size setting, and the result is not rounded.
        float scale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return sp * scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Moves the drawing down by viewHeight × (√2 − 1), the spare height onMeasure adds: for
        // viewHeight 48 that is about 19.9px, so the rotated triangle stays inside the view.
        canvas.translate(0, (float) (viewHeight * Math.sqrt(2) - viewHeight));
        if (angle == -45) {
            // The pivot is the triangle's bottom-left corner for -45 and its bottom-right corner
            // for 45, tipping it towards the matching side.
            canvas.rotate(angle, 0, viewHeight);
        } else if (angle == 45) {
            canvas.rotate(angle, viewWidth, viewHeight);
        }
        Path trianglePath = new Path();
        trianglePath.moveTo(0, viewHeight);
        trianglePath.lineTo(viewWidth / 2, 0);
        trianglePath.lineTo(viewWidth, viewHeight);
        trianglePath.close();
        canvas.drawPath(trianglePath, backgroundPaint);

        // draw text and number
        canvas.drawText(text, viewWidth / 2, paddingTop + textHeight, textPaint);
        canvas.drawText(
                num,
                viewWidth / 2,
                paddingTop + textHeight + spacing + numHeight,
                numPaint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size comes from content only and ignores the parent's specs. With paddingTop 10,
        // spacing 2, paddingBottom 2, textHeight 14 and numHeight 20, the height is 48, the width
        // is 96 and the measured height is (int)(48 × 1.414) = 67, which leaves room for rotation.
        viewHeight =
                (int) (paddingTop + spacing + paddingBottom + textHeight + numHeight);
        // Twice the height makes the triangle's base twice its height, so its two sides meet at
        // right angles at the apex.
        viewWidth = viewHeight * 2;

        int measureHeight = (int) (viewHeight * Math.sqrt(2));
        int measureWidth = viewWidth;
        setMeasuredDimension(measureWidth, measureHeight);
    }

    public void setBackGroundColor(int backgroundColor) {
        // Only the paint changes; the colour read from XML stays in the field.
        backgroundPaint.setColor(backgroundColor);
        // repaint
        invalidate();
    }

    public void setNum(String num) {
        this.num = num;
        // The number's height is measured again because onDraw places it by that height.
        measureNum();
        // repaint
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        measureText();
        // repaint
        invalidate();
    }
}
