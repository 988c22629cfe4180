/*
 * Draws a string wrapped character by character inside left and right padding, and sizes its own
 * height to the wrapped lines when the parent allows it. Construction reads the XML attributes
 * into the padding, size, color and spacing fields and builds the paint. setText stores the chars
 * and requests layout. onMeasure lets the base View measure first, then layoutText splits the
 * chars into lines, records each line's bounds and sets the final size, and onDraw draws those
 * lines from the stored bounds.
 */
package com.melralin.stylefxcollageeditor.rate;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.melralin.instalens.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动换行的TextView, 默认左右上有padding 高度会根据内容自动变化
 * 高度会根据行数自动变化
 */
public class AutoWrapTextView extends View {
    private String text;
    /**
     * Set only by setText with non-empty text; while it is null, layoutText keeps the size from
     * the base measure and nothing is drawn.
     */
    private char[] textChars;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private int textSize;
    private int textColor;
    private TextPaint paint;
    private int lineSpacing; // text 行的间距

    private List<String> lines; // 行的内容
    private int maxLineWidth; // 最大的换行长度
    /**
     * Holds one bounds rect per entry in lines, in the same order; drawLines uses their heights to
     * step from one baseline to the next.
     */
    private Rect[] lineBounds = null;

    public AutoWrapTextView(Context context) {
        super(context);
        init(context, null);
    }

    public AutoWrapTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AutoWrapTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        initPaint();
        // Empty or absent XML text is ignored by setText, so the view then has no content until
        // setText is called with non-empty text.
        setText(text);
    }

    private void initPaint() {
        paint = new TextPaint();
        paint.setAntiAlias(true); // 抗锯齿
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT); // 左对齐
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.AutoWrapTextViewStyle);
        paddingLeft = array.getDimensionPixelSize(R.styleable.AutoWrapTextViewStyle_wrapPaddingLeft, 0);
        paddingRight = array.getDimensionPixelSize(R.styleable.AutoWrapTextViewStyle_wrapPaddingRight, 0);
        paddingTop = array.getDimensionPixelSize(R.styleable.AutoWrapTextViewStyle_wrapPaddingTop, 0);
        paddingBottom = array.getDimensionPixelSize(R.styleable.AutoWrapTextViewStyle_wrapPaddingBottom, 0);

        text = array.getString(R.styleable.AutoWrapTextViewStyle_wrapText);
        textColor = array.getColor(R.styleable.AutoWrapTextViewStyle_wrapColor, Color.BLACK);
        textSize = array.getDimensionPixelSize(R.styleable.AutoWrapTextViewStyle_wrapTextSize, 50);
        // Read as a plain integer and added directly as pixels between lines; the default is 12.
        lineSpacing = array.getInteger(R.styleable.AutoWrapTextViewStyle_wrapLineSpacing, 12);
        array.recycle();
    }

    /**
     * 设置要显示的文本内容
     */
    public void setText(String text) {
        // Empty input returns early and leaves any earlier chars in place, so this never clears
        // the view.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        this.textChars = text.toCharArray();
        requestLayout();
    }

    /**
     * 计算text行的布局
     */
    private void layoutText(int heightMode) {
        if (textChars == null) {
            return;
        }
        lines = new ArrayList<>();

        int allWidth = getMeasuredWidth();

        // Example: a measured width of 300 with paddings of 20 and 20 leaves 260 px for each line.
        maxLineWidth = allWidth - paddingLeft - paddingRight;
        StringBuffer line = new StringBuffer();
        int currentLineWidth = 0;
        int length = textChars.length;
        // Example with 40 px chars and a line width of 100: "ABCDE" reaches 120 at C, so "AB" is
        // stored and C starts the next line; that gives the lines "AB", "CD" and "E".
        for (int i = 0; i < length; i++) {
            char c = textChars[i];
            currentLineWidth += measureChar(c);
            // Wrapping is per character, not per word. When a char overflows a line that already
            // holds chars, the finished line is stored and i-- re-reads that same char as the first
            // char of a new line, so no char is dropped. A char wider than the line stays on it.
            if (currentLineWidth > maxLineWidth && line.length() > 0) {
                // 正处理到下一行的某个字符
                lines.add(line.toString());
                line = new StringBuffer();
                currentLineWidth = 0;
                i--;
                continue;
            } else {
                // 当前行未满
                line.append(c);
            }
            // The continue above skips this check, so the last line is stored only after the final
            // char has been appended.
            if (i == length - 1) {
                lines.add(line.toString());
            }
        }
        int linesCount = lines.size();
        lineBounds = new Rect[linesCount];
        int textHeight = 0;
        for (int i = 0; i < linesCount; i++) {
            String tempLine = lines.get(i);
            Rect bounds = new Rect();
            paint.getTextBounds(tempLine, 0, tempLine.length(), bounds);
            // With AT_MOST the height is the sum of line heights, plus one lineSpacing per line,
            // plus top and bottom padding: two 40 px lines, spacing 12 and paddings of 10 give
            // 40+12+40+12+20 = 124. Other modes keep the height the base measure chose, and the
            // width always stays as measured.
            if (heightMode == MeasureSpec.AT_MOST) {
                textHeight += bounds.height() + lineSpacing;
                if (i == linesCount - 1) { // 最后一行 加上最后的 padding
                    textHeight += paddingBottom + paddingTop;
                }
            } else {
                if (textHeight == 0) {
                    textHeight = getMeasuredHeight();
                }
            }
            lineBounds[i] = bounds;

        }
        setMeasuredDimension(getMeasuredWidth(), textHeight);
    }

    /**
     * 文字垂直中线到基线的距离
     */
    private int getFontSpace() {
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // ascent is negative, so ascent -40 and descent 10 give 50/2 - 10 = 15: the baseline lies
        // 15 px below the vertical center of the font box.
        return (fontMetrics.descent - fontMetrics.ascent) / 2
                - fontMetrics.descent;
    }

    /**
     * 第一行的marginTop
     */
    private int getTopTextMarginTop() {
        // Places the center of the first line half its bound height below the top padding, then
        // moves down to its baseline.
        return paddingTop + lineBounds[0].height() / 2 + getFontSpace();
    }

    public void drawLines(Canvas canvas) {
        if (lines == null || lines.size() == 0) {
            return;
        }
        // Each later baseline is the previous one plus that line's bound height and lineSpacing,
        // which matches the height summed in layoutText.
        int marginTop = getTopTextMarginTop();
        int linesCount = lines.size();
        for (int i = 0; i < linesCount; i++) {
            String tempLine = lines.get(i);
            canvas.drawText(tempLine, paddingLeft, marginTop, paint);
            marginTop += lineBounds[i].height() + lineSpacing;
        }
    }

    // 在循环中计算字符的绘制宽度,用来判断是否要换行
    public float measureChar(char c) {
        // Measures one char with the paint's current size; this runs once per char during
        // wrapping.
        float[] widths = new float[1];
        char[] cs = new char[1];
        cs[0] = c;
        paint.getTextWidths(cs, 0, 1, widths);
        return widths[0];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLines(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base measure runs first so that getMeasuredWidth and getMeasuredHeight are set
        // before layoutText reads them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        layoutText(heightMode);
    }


}
