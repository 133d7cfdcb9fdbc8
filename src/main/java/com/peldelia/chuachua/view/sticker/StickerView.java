package com.peldelia.chuachua.view.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.peldelia.chuachua.R;

/**
 * A sticker over the pattern, laid over the whole content area. The bitmap is drawn with a matrix
 * in this view's coordinates. In edit mode it has a border and three handles: delete (top left),
 * bring to front (top right) and rotate/zoom (bottom right). One finger drags, two fingers or the
 * rotate handle zoom and rotate about the sticker's centre, which stays inside the rect. Touches
 * beside the sticker pass through to the views below.
 */
public class StickerView extends View {

    private static final int NONE = 0, DRAG = 1, HANDLE = 2, PINCH = 3;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    private boolean placed;
    private boolean inEdit;
    private Point[] rect;
    private StickerListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    private int mode = NONE;
    private float downX, downY;
    private float startDistance, startAngle;
    private float centerX, centerY;

    public StickerView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        handleRadius = 12 * density;
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(density);
        handlePaint.setTextSize(9 * density);
        handlePaint.setTextAlign(Paint.Align.CENTER);
        handlePaint.setFakeBoldText(true);
    }

    /**
     * The pattern's top left and bottom right corners on screen.
     */
    public void setRect(Point[] rect) {
        this.rect = rect;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        invalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Matrix getStickerMatrix() {
        return matrix;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public boolean getInEdit() {
        return inEdit;
    }

    public void setOperationListener(StickerListener listener) {
        this.listener = listener;
    }

    /**
     * The bitmap's four corners in view coordinates: top left, top right, bottom right, bottom left.
     */
    private float[] corners() {
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    private boolean isOnSticker(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    private boolean isOnHandle(float[] corners, int corner, float x, float y) {
        float dx = corners[corner * 2] - x;
        float dy = corners[corner * 2 + 1] - y;
        return dx * dx + dy * dy <= handleRadius * handleRadius * 4;
    }

    private void updateCenter() {
        float[] center = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(center);
        centerX = center[0];
        centerY = center[1];
    }

    /**
     * Moves the sticker back so that its centre lies inside the rect, given in screen coordinates.
     */
    private void keepInRect() {
        if (rect == null || rect[1].x <= rect[0].x || rect[1].y <= rect[0].y) {
            return;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        updateCenter();
        float x = Math.max(rect[0].x - location[0], Math.min(rect[1].x - location[0], centerX));
        float y = Math.max(rect[0].y - location[1], Math.min(rect[1].y - location[1], centerY));
        matrix.postTranslate(x - centerX, y - centerY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // The first draw after setBitmap centres the sticker at a third of the view's width.
        if (!placed && getWidth() > 0) {
            float scale = getWidth() / 3f / bitmap.getWidth();
            matrix.reset();
            matrix.postScale(scale, scale);
            matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
            placed = true;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
        if (inEdit) {
            float[] c = corners();
            for (int i = 0; i < 4; i++) {
                int j = (i + 1) % 4;
                canvas.drawLine(c[i * 2], c[i * 2 + 1], c[j * 2], c[j * 2 + 1], linePaint);
            }
            drawHandle(canvas, c[0], c[1], Color.RED, R.string.sticker_delete);
            drawHandle(canvas, c[2], c[3], Color.rgb(0x15, 0x65, 0xc0), R.string.sticker_front);
            drawHandle(canvas, c[4], c[5], Color.rgb(0x2e, 0x7d, 0x32), R.string.sticker_rotate);
        }
    }

    /** A handle: a circle with the word of its action, in white. */
    private void drawHandle(Canvas canvas, float x, float y, int color, int word) {
        handlePaint.setColor(color);
        canvas.drawCircle(x, y, handleRadius, handlePaint);
        handlePaint.setColor(Color.WHITE);
        canvas.drawText(getContext().getString(word), x, y - (handlePaint.ascent() + handlePaint.descent()) / 2, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                if (inEdit && isOnHandle(c, 0, x, y)) {
                    if (listener != null) {
                        listener.onDelete();
                    }
                    return true;
                }
                if (inEdit && isOnHandle(c, 1, x, y)) {
                    bringToFront();
                    if (listener != null) {
                        listener.onBringToFront(this);
                    }
                    return true;
                }
                savedMatrix.set(matrix);
                updateCenter();
                if (inEdit && isOnHandle(c, 2, x, y)) {
                    mode = HANDLE;
                    startDistance = distance(x - centerX, y - centerY);
                    startAngle = angle(x - centerX, y - centerY);
                } else if (isOnSticker(x, y)) {
                    mode = DRAG;
                    downX = x;
                    downY = y;
                    if (!inEdit && listener != null) {
                        listener.onSelect(this);
                    }
                } else {
                    return false;
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (mode == DRAG && event.getPointerCount() >= 2) {
                    mode = PINCH;
                    savedMatrix.set(matrix);
                    updateCenter();
                    startDistance = distance(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                    startAngle = angle(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(x - downX, y - downY);
                } else if (mode == HANDLE) {
                    transform(distance(x - centerX, y - centerY), angle(x - centerX, y - centerY));
                } else if (mode == PINCH && event.getPointerCount() >= 2) {
                    float dx = event.getX(0) - event.getX(1);
                    float dy = event.getY(0) - event.getY(1);
                    transform(distance(dx, dy), angle(dx, dy));
                }
                keepInRect();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends the pinch; the rest of the gesture does nothing.
                if (mode == PINCH) {
                    mode = NONE;
                }
                return true;
        }
        return true;
    }

    /**
     * Scales and rotates the saved state about the sticker's centre, unless the sticker would get
     * narrower than its handles.
     */
    private void transform(float distance, float angle) {
        if (startDistance == 0) {
            return;
        }
        Matrix candidate = new Matrix(savedMatrix);
        float scale = distance / startDistance;
        candidate.postScale(scale, scale, centerX, centerY);
        candidate.postRotate(angle - startAngle, centerX, centerY);
        float[] width = {0, 0, bitmap.getWidth(), 0};
        candidate.mapPoints(width);
        if (distance(width[2] - width[0], width[3] - width[1]) >= handleRadius * 2) {
            matrix.set(candidate);
        }
    }

    private static float distance(float dx, float dy) {
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float angle(float dx, float dy) {
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }
}
