package com.peldelia.chuachua.view.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.peldelia.chuachua.bean.chuachua.StickerConfig;
import com.peldelia.chuachua.bean.chuachua.TextConfig;
import com.peldelia.chuachua.view.nine.PatternView;
import com.peldelia.chuachua.view.sticker.StickerListener;
import com.peldelia.chuachua.view.sticker.StickerView;

/**
 * A sticker whose bubble carries a line of text, drawn in the middle of the bubble and moved,
 * zoomed and turned with it. In edit mode its top right handle asks for the text to be edited,
 * and the delete handle takes it off the pattern.
 */
public class TextStickerView extends StickerView {

    public interface OperationListener {
        void onEdit(TextStickerView view);

        void onSelected(TextStickerView view);
    }

    private final TextConfig textConfig = new TextConfig();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextStickerView(Context context) {
        super(context);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The sticker's name is its first text.
     */
    public void setStickerConfig(StickerConfig stickerConfig) {
        textConfig.setTitle(stickerConfig.getName());
    }

    public void setContainerSize(int width, int height) {
        setMinimumWidth(width);
        setMinimumHeight(height);
    }

    public TextConfig getTextConfig() {
        return textConfig;
    }

    public void setText(String text) {
        textConfig.setTitle(text);
        invalidate();
    }

    public void setOperationListener(final OperationListener listener) {
        setOperationListener(new StickerListener() {
            public void onDelete() {
                ((PatternView) getParent().getParent()).removeStickerView(TextStickerView.this);
            }

            public void onSelect(StickerView stickerView) {
                listener.onSelected(TextStickerView.this);
            }

            public void onBringToFront(StickerView stickerView) {
                listener.onEdit(TextStickerView.this);
            }
        });
    }

    /**
     * The bubble with its text, as the pattern draws it into the shared picture.
     */
    @Override
    public Bitmap getBitmap() {
        Bitmap bubble = super.getBitmap();
        if (bubble == null) {
            return null;
        }
        Bitmap result = bubble.copy(Bitmap.Config.ARGB_8888, true);
        drawText(new Canvas(result), bubble);
        return result;
    }

    private void drawText(Canvas canvas, Bitmap bubble) {
        textPaint.setTextSize(bubble.getHeight() / 4f);
        float baseline = bubble.getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(textConfig.getTitle() == null ? "" : textConfig.getTitle(), bubble.getWidth() / 2f, baseline, textPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bubble = super.getBitmap();
        if (bubble != null) {
            canvas.save();
            canvas.concat(getStickerMatrix());
            drawText(canvas, bubble);
            canvas.restore();
        }
    }
}
