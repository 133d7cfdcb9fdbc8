/*
 * Draws a configured title in red inside a fixed box. setElement stores the TextConfig and builds
 * the paint from its font size, so it must run before the first draw. onDraw reads the font size
 * from the config again each time to place the text, while the paint keeps the size it was given
 * in setElement.
 */
package com.peldelia.chuachua.view.nine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.peldelia.chuachua.bean.chuachua.TextConfig;

/**
 * 元素的文字
 */

public class TextElementView extends View {

    /**
     * Box size given at construction. It is used for centring instead of the measured view size.
     */
    private int width, height; // 元素宽高
    private Paint paint;
    private TextConfig element;

    public TextElementView(Context context, int width, int height) {
        super(context);
        this.height = height;
        this.width = width;
    }

    public TextConfig getElement() {
        return element;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Needs setElement first. Centers whole font-size blocks: width 100 and size 30 give 3
        // blocks, left 5. Height 60 puts the baseline at 30+15-5=40. Size 0 gives no block.
        int blockSize = element.getFontSize() == 0 ? 0 : width / element.getFontSize();
        // The subtraction and halving are done in integers before the value becomes a float, so an
        // odd remainder loses half a pixel.
        float left = (width - blockSize * element.getFontSize()) / 2;
        float top = element.getFontSize() + (height - element.getFontSize()) / 2 - 5;
        canvas.drawText(element.getTitle(), left, top, paint);
    }

    public void setElement(TextConfig textElement) {
        this.element = textElement;
        // A new paint is built on every call, so the text size follows the latest config passed
        // in.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setTextSize(textElement.getFontSize());
        paint.setColor(Color.RED);

    }
}
