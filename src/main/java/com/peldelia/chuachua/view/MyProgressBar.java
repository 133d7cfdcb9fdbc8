/*
 * ProgressBar that paints its current percentage as black text in the middle of the bar.
 * setProgress recomputes the text, and onDraw measures the text and draws it over the bar.
 */
package com.peldelia.chuachua.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MyProgressBar extends ProgressBar {

    private Paint textPaint;
    private String progressText;

    public MyProgressBar(Context context) {
        super(context);
        initPaint();
    }

    public MyProgressBar(Context context, AttributeSet set) {
        super(context, set);
        initPaint();
    }

    public MyProgressBar(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        initPaint();
    }



    private void initPaint() {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(30);
    }

    private void setTextProgress(int progress) {
        // Truncates toward zero: progress 37 with max 120 is 30.8, shown as 30%. With max 0, the
        // float division yields NaN or infinity, which the cast turns into 0 or Integer.MAX_VALUE.
        progressText = (int) (progress * 1.0f / getMax() * 100) + "%";
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect bounds = new Rect();
        textPaint.getTextBounds(progressText, 0, progressText.length(), bounds);
        // Subtracting the bounds centre puts the text's visual middle at the view centre. Bounds
        // lie above the baseline, so a box from -22 to 0 in a view 60 high puts the baseline at
        // 41.
        int x = getWidth() / 2 - bounds.centerX();
        int y = getHeight()/2 - bounds.centerY();
        canvas.drawText(progressText, x, y, textPaint);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Runs after super, so the text tracks every progress change, as the bar clamped it.
        setTextProgress(getProgress());
    }
}
