/*
 * Draws a small badge: a filled circle, or a filled rectangle when the shape is "rectangle", with
 * short bold text centred on top. The constructor reads the shape, the colours, the text size and
 * the text from styled attributes, and cuts any text longer than two characters to "99+". onDraw
 * then builds fresh paints from those fields on every pass and sizes the shape from the view's
 * current width and height. Setters change the fields, and of them only setText also asks for a
 * redraw.
 */
package com.lanrarel.puretie.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.lanrarel.puretie.R;

public class NotifyView extends View {

    /**
     * Fill colour of the badge shape; it stays 0 unless it is set in XML or through setShapeColor.
     */
    private int shapeColor;
    /**
     * Only the exact value "rectangle" selects a rectangle; null or any other string draws a
     * circle.
     */
    private String shape;
    private String text = "";
    private int textColor;
    private float textSize;
    private Paint textPaint;
    private Paint shapePaint;

    /**
     * Both are copied from getHeight() and getWidth() at the start of each onDraw and are read
     * only there.
     */
    private int height;
    private int width;

    public NotifyView(Context context) {
        this(context, null);
    }

    public NotifyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotifyView(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs);

        TypedArray typedArray = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.NotifyView, defStyleAttrs, 0);

        int count = typedArray.getIndexCount();
        // Only attributes actually set in XML or style are visited, so unset fields keep their
        // defaults: textColor and background 0 (transparent), textSize 0, text "".
        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case R.styleable.NotifyView_text:
                    text = typedArray.getString(attr);
                    // One- and two-character counts such as "7" or "42" are kept, while "100"
                    // becomes "99+".
                    if (text.length() > 2) {
                        text = "99+";
                    }
                    break;
                case R.styleable.NotifyView_background:
                    // The red fallback applies only when the value that was set cannot be resolved
                    // to a colour.
                    shapeColor = typedArray.getColor(attr, Color.RED);
                    break;
                case R.styleable.NotifyView_shape:
                    shape = typedArray.getString(attr);
                    break;
                case R.styleable.NotifyView_textColor:
                    textColor = typedArray.getColor(attr,
                            getResources().getColor(R.color.notify_num_text_color));
                    break;
                case R.styleable.NotifyView_textSize:
                    // getDimension returns pixels, converting sp or dp units through the display
                    // metrics; the fallback 12 is taken as raw pixels.
                    textSize = typedArray.getDimension(attr, 12);
                    break;
            }
        }
        // Recycling must come after the last read, because the array goes back to a shared pool
        // and can't be read after that.
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paints are rebuilt on each draw, so colour and size values changed through the
        // setters take effect at the next draw.
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        height = getHeight();
        width = getWidth();
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        // This puts the middle of the font's top-to-bottom box on the view's vertical centre. For
        // example, with height 40, top -11 and bottom 3, the result is 20 + 5.5 - 1.5 = 24. height
        // / 2 is integer division, so a height of 41 also starts from 20.
        int baseline = (int) (height / 2 - top / 2 - bottom / 2);
        shapePaint.setColor(shapeColor);
        if ("rectangle".equals(shape)) {
            shapePaint.setStyle(Paint.Style.FILL);
            // The rectangle fills the whole view, from (0, 0) to (width, height).
            canvas.drawRect(new Rect(0, 0, width, height), shapePaint);
            canvas.drawText(text, width / 2, baseline, textPaint);
        } else {
            // The radius uses integer halves: a 30x20 view gets centre (15, 10) and radius 10, so
            // the circle fits the shorter side.
            canvas.drawCircle(width / 2, height / 2, Math.min(width, height) / 2, shapePaint);
            canvas.drawText(text, width / 2, baseline, textPaint);
        }
    }

    public int getShapeColor() {
        return shapeColor;
    }

    public void setShapeColor(int shapeColor) {
        this.shapeColor = shapeColor;
    }

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public String getText() {
        return text;
    }

    /**
     * Text of three or more characters becomes "99+", as on the XML path, and the badge is redrawn.
     */
    public void setText(String text) {
        this.text = text.length() <= 2 ? text : "99+";
        invalidate();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
