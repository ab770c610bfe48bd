/*
 * Draws a red rounded-rectangle badge holding a white count, hiding itself when the text is null,
 * empty or "0" and showing itself again whenever setText is called.
 */
package com.obrilix.homeandschool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class MyIcon extends View {

    private Paint mPaint;
    private Paint mTextPaint;
    private String text = "";

    public MyIcon(Context context) {
        super(context);
        init();
    }

    public MyIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    RectF mBounds;

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.RED);
        mPaint.setAntiAlias(true);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(18);
        mTextPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Hiding happens inside onDraw, so a badge set to "0" stays gone until the next setText.
        if (text == null || text.length() == 0 || text.equals("0")) {
            this.setVisibility(GONE);
            return;
        } else {
            mBounds = new RectF(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(mBounds, 10, 10, mPaint);
            // The text x offsets are fixed pixel shifts for one or two characters; three or more
            // characters are drawn as "99+".
            if (text.length() == 1) {
                canvas.drawText(text, getWidth() / 2 - 5, getHeight() / 2 + 8, mTextPaint);
            } else if (text.length() == 2) {
                canvas.drawText(text, getWidth() / 2 - 10, getHeight() / 2 + 8, mTextPaint);
            } else {
                canvas.drawText("99+", getWidth() / 2 - 15, getHeight() / 2 + 8, mTextPaint);
            }
        }
    }

    public void setText(String text) {
        this.text = text;
        if (getVisibility() == GONE) {
            this.setVisibility(VISIBLE);
        }
        invalidate();
    }

    /**
     * Parses the stored text rather than what is drawn: "150" is shown as "99+" but returns 150,
     * "99+" returns 99, and unparsable or null text returns 0.
     */
    public int getText() {
        int i = 0;
        if ("99+".equals(this.text)) {
            i = 99;
        } else {
            try {
                i = Integer.parseInt(this.text);
            } catch (Exception e) {

            }
        }
        return i;
    }

}
