/*
 * Draws the ImageButton, then centres its content description as black, anti-aliased text over the
 * image.
 */
package com.netease.caipiao.dcsdk.circle.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

/** A button of the floating menu: its word (the content description) stands over its image. */
public class FloatingActionButton extends ImageButton {
    private final Paint wordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    {
        wordPaint.setColor(Color.BLACK);
        wordPaint.setTextAlign(Paint.Align.CENTER);
        // Multiplying 9 by scaledDensity converts 9 sp to pixels, so the text follows the user's
        // font-size setting.
        wordPaint.setTextSize(9 * getResources().getDisplayMetrics().scaledDensity);
    }

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence word = getContentDescription();
        if (word != null) {
            // A baseline of (height - ascent - descent) / 2 centres the glyph box vertically: with
            // height 100, ascent -10 and descent 3 the baseline is 53.5, so the box spans 43.5 to
            // 56.5 around 50.
            canvas.drawText(word.toString(), getWidth() / 2f, (getHeight() - wordPaint.ascent() - wordPaint.descent()) / 2f, wordPaint);
        }
    }
}
