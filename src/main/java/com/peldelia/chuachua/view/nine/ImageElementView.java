/*
 * View for one puzzle cell that draws a photo through a transform matrix, with a shape bitmap
 * stretched over it and an optional add icon and dim overlay. The user can pan, pinch-zoom and
 * rotate the photo. After a reset, the first draw sets the matrix to centre-crop the bitmap into
 * the cell. Each gesture snapshots matrix into savedMatrix, each move builds newMatrix from that
 * snapshot, and newMatrix becomes matrix only if isOutOfBounds accepts it. A down starts a
 * long-press timer, a lift with no move and no timeout reports a click, and every lift asks the
 * grandparent PatternView to drop the element.
 */
package com.peldelia.chuachua.view.nine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.peldelia.chuachua.R;
import com.peldelia.chuachua.bean.Photo;
import com.peldelia.chuachua.bean.chuachua.Filter;
import com.peldelia.chuachua.bean.chuachua.ImageConfig;

/**
 * 拼图上的图片
 */

public class ImageElementView extends ImageView {

    /**
     * Cell size fixed at construction. It drives the initial fit, shape scaling, add-icon centring
     * and the bounds limits, independent of the measured view size.
     */
    private int width, height; // 元素宽高
    /**
     * Screen-independent position of the first finger at touch down. Pan offsets and the move
     * threshold are measured from it.
     */
    float downX = 0, downY = 0;
    private Bitmap bitmap;
    private Bitmap shapeBitmap;
    PointF center = new PointF();
    /**
     * Distance and angle between the two fingers when the second one went down. Scale and rotation
     * are taken relative to these.
     */
    float startDistance = 1, startAngle = 0;
    /**
     * Reused on every draw to stretch the shape bitmap to the cell.
     */
    Matrix tempMatrix = new Matrix();
    Matrix matrix = new Matrix(); // 记录图片状态
    /**
     * Candidate transform for the current move. isOutOfBounds reads this, not matrix.
     */
    Matrix newMatrix = new Matrix();
    /**
     * Copy of matrix taken at the start of a gesture, so each move is computed from the gesture
     * start rather than by adding up steps.
     */
    Matrix savedMatrix = new Matrix();
    int touchMode = 0;// 0无事件,1单点触摸，2多点触摸
    String logTag = "TemplateElementView";

    private boolean showAddButton; // 是否显示添加按钮
    private boolean dimmed; // 是否变暗
    /**
     * Result of the latest bounds check during a move.
     */
    private boolean outOfBounds = false;
    private boolean moved;
    /**
     * Set to true by LongPressRunnable once the timeout passes. While true, handleClick reports no
     * click.
     */
    boolean longPressed;
    /**
     * False until onDraw has fitted the matrix to the bitmap. setBitmap with a reset clears it
     * again.
     */
    private boolean matrixInitialized;
    private Runnable longPressRunnable;
    private Bitmap addIcon;
    PatternView parentView;
    private ImageConfig element;
    private Photo photo;
    private ElementClickListener clickListener;
    /**
     * Offset of this cell that ElementMenuView adds to the touch point when it places the menu.
     */
    private Point position = new Point();

    public ImageElementView(Context context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
        addIcon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.ds_change_add);
        matrix = new Matrix();
        // A single runnable instance is kept so that removeCallbacks in checkMoved and handleClick
        // can cancel exactly the posted one.
        longPressRunnable = new LongPressRunnable(this);
    }

    private double getFingerDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return Math.sqrt(x * x + y * y);
    }

    /**
     * Clears both gesture flags and posts the runnable after the system long-press timeout.
     */
    private void startLongPress() {
        longPressed = false;
        moved = false;
        postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
    }

    /**
     * A gesture counts as a move beyond 20 px on either axis. E.g. deltas (15, -25) count. Once
     * set, moved stays true until the next down.
     */
    private void checkMoved(float deltaX, float deltaY) {
        if (Math.abs(deltaX) > 20 || Math.abs(deltaY) > 20) {
            moved = true;
            removeCallbacks(longPressRunnable);
        }
    }

    /**
     * Midpoint of the first two pointers, used as the pivot for pinch scaling and rotation.
     */
    private void midpoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Angle in degrees of the line from pointer 1 to pointer 0, from atan2 in the range -180 to
     * 180. E.g. pointer 0 at (0,100) and pointer 1 at (0,0) give 90.
     */
    private float getFingerAngle(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Reports a click only if the finger neither moved nor was held past the timeout. Otherwise it
     * just redraws. The pending long press is cancelled either way. A gesture reports one click at
     * most: after it the gesture counts as moved, so a second finger's lift reports none.
     */
    private void handleClick(float x, float y) {
        if (!moved && !longPressed) {
            Log.d("template", "click");
            moved = true;
            if (clickListener != null) {
                clickListener.onClick(this, x, y);

            }
        } else {
            postInvalidate();
        }
        removeCallbacks(longPressRunnable);
    }

    /**
     * 判断图片是否缩放越界或出界
     */
    private boolean isOutOfBounds() {
        // Rejects a shown top edge shorter than width/3 or longer than width*4 (width 300 allows
        // 100 to 1200). Also rejects when all four corners lie beyond one of the integer thirds,
        // e.g. 100 and 200 of the width for x, and of the height for y.
        boolean flag = false;
        // The four bitmap corners are mapped through newMatrix. f[0], f[1], f[2] form the x row
        // and f[3], f[4], f[5] the y row of the affine part.
        float[] f = new float[9];
        // The shown width is the length of the mapped top edge, so rotation alone never changes it
        // and only scaling does.
        newMatrix.getValues(f);
        // 图片4个顶点的坐标
        float x1 = f[0] * 0 + f[1] * 0 + f[2];
        float y1 = f[3] * 0 + f[4] * 0 + f[5];
        float x2 = f[0] * bitmap.getWidth() + f[1] * 0 + f[2];
        float y2 = f[3] * bitmap.getWidth() + f[4] * 0 + f[5];
        float x3 = f[0] * 0 + f[1] * bitmap.getHeight() + f[2];
        float y3 = f[3] * 0 + f[4] * bitmap.getHeight() + f[5];
        float x4 = f[0] * bitmap.getWidth() + f[1] * bitmap.getHeight()
                + f[2];
        float y4 = f[3] * bitmap.getWidth() + f[4] * bitmap.getHeight()
                + f[5];
        // 图片现宽度
        double width = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2)
                * (y1 - y2));
        // 缩放比率判断
        if (width < this.width / 3 || width > this.width * 4)
            flag = true;
        // 出界判断
        if ((x1 < this.width / 3 && x2 < this.width / 3
                && x3 < this.width / 3 && x4 < this.width / 3)
                || (x1 > this.width * 2 / 3 && x2 > this.width * 2 / 3
                && x3 > this.width * 2 / 3 && x4 > this.width * 2 / 3)
                || (y1 < this.height / 3 && y2 < this.height / 3
                && y3 < this.height / 3 && y4 < this.height / 3)
                || (y1 > this.height * 2 / 3 && y2 > this.height * 2 / 3
                && y3 > this.height * 2 / 3 && y4 > this.height * 2 / 3)) {
            flag = true;
        }
        return flag;
    }

    /**
     * 生成位图
     *
     * @param bitWidth  宽度
     * @param bitHeight 高度
     */
    public Bitmap renderBitmap(int bitWidth, int bitHeight) {
        // Redraws only the photo at the requested size. matrix is copied so the on-screen
        // transform is untouched, then scaled by the ratio of the target size to the measured view
        // size. E.g. a 300 x 300 view rendered at 900 x 900 scales the copy by 3. The shape, add
        // icon and dim overlay are not included.
        Bitmap bit = Bitmap.createBitmap(bitWidth, bitHeight,
                Bitmap.Config.ARGB_8888);
        Matrix newMatrix = new Matrix();
        newMatrix.set(matrix);
        newMatrix.postScale((float) bitWidth / getWidth(), (float) bitHeight / getHeight());
        Canvas canvas = new Canvas(bit);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawBitmap(bitmap, newMatrix, paint);
        return bit;
    }

    /**
     * 设置位图
     *
     * @param bitmap
     * @param resetMatrix 是否重置矩阵
     */
    public void setBitmap(Bitmap bitmap, boolean resetMatrix) {
        // Without a reset, the current pan, zoom and rotation carry over to the new bitmap. With a
        // reset, the next onDraw centre-crops again.
        this.bitmap = bitmap;
        if (resetMatrix) {
            matrixInitialized = false;
            matrix.reset();

        }
        invalidate();
    }

    /**
     * 设置是否显示添加按钮
     *
     * @param show
     */
    public void setAddButtonVisible(boolean show) {
        showAddButton = show;
        invalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }


    public ImageConfig getElement() {
        return element;
    }

    public Photo getPhoto() {

        return photo;
    }

    public Point getPoint() {
        return position;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.save();
            // Centre-crop: the larger of the two scales covers the cell, and the overflow on the
            // other axis is split evenly. E.g. for a 300 x 300 cell and a 600 x 400 bitmap, scaleX
            // is 0.5 and scaleY 0.75, so the scale is 0.75, the image becomes 450 x 300, and
            // translateX = -(450-300)/2 = -75.
            if (!matrixInitialized) {
                int translateX = 0;
                int translateY = 0;
                float scaleX = width * 1.0f / bitmap.getWidth();
                float scaleY = height * 1.0f / bitmap.getHeight();
                if (scaleX > scaleY) {
                    matrix.postScale(scaleX, scaleX);
                    translateY = -((int) (bitmap.getHeight() * scaleX) - height) / 2;
                } else {
                    matrix.postScale(scaleY, scaleY);
                    translateX = -((int) (bitmap.getWidth() * scaleY) - width) / 2;
                }
                matrix.postTranslate(translateX, translateY);
                matrixInitialized = true;
            }

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, matrix, paint);
            }
            if (shapeBitmap != null) {
                // The shape is stretched separately on each axis to fill the cell exactly.
                float shapeScaleX = width * 1.0f / shapeBitmap.getWidth();
                float shapeScaleY = height * 1.0f / shapeBitmap.getHeight();
                tempMatrix.reset();
                tempMatrix.postScale(shapeScaleX, shapeScaleY);
                canvas.drawBitmap(shapeBitmap, tempMatrix, paint);
            }
            if (showAddButton) {
                // The icon is centred in the cell using integer division.
                canvas.drawBitmap(addIcon, width / 2 - addIcon.getWidth() / 2, height / 2
                        - addIcon.getHeight() / 2, paint);
            }
            if (dimmed) {
                // Drawn last, so the tint covers the photo, the shape and the icon.
                canvas.drawColor(0xb0000000);
            }
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The grandparent must be a PatternView. The cast is repeated before each later use.
        parentView = (PatternView) getParent().getParent();
        // With no photo, or while the editor is shown, every event only refreshes the editor and
        // is still consumed.
        if (bitmap == null || parentView.getEditLayoutShow()) {
            parentView.refreshEditor();
        } else {
            int x = (int) event.getX();
            int y = (int) event.getY();
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    touchMode = 1;
                    startLongPress();
                    downX = event.getX();
                    downY = event.getY();
                    savedMatrix.set(matrix);
                    break;
                // The second finger re-snapshots matrix, so the pinch starts from whatever the
                // first finger's pan produced.
                case MotionEvent.ACTION_POINTER_DOWN:
                    touchMode = 2;
                    startDistance = (float) getFingerDistance(event);
                    startAngle = getFingerAngle(event);
                    savedMatrix.set(matrix);
                    midpoint(center, event);
                    break;
                // Any lift, including one of two fingers, resets touchMode to 0. After a second
                // finger lifts, the remaining finger's moves no longer pan.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    touchMode = 0;
                    invalidate();
                    parentView = (PatternView) getParent().getParent();
                    // Every lift reports a final drop at the raw screen point. Only the last
                    // finger's lift unlocks the element.
                    parentView.dropElement(ImageElementView.this,
                            (int) event.getRawX(), (int) event.getRawY(), true);
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        parentView.setLocked(this.getId(), false);
                    }
                    handleClick(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    checkMoved(downX - x, downY - y);
                    // Locks the element, then rebuilds from savedMatrix by the distance ratio and
                    // the angle change, both about the starting midpoint. E.g. a start distance of
                    // 100 and a current one of 150, with the angle going from 10 to 40, give scale
                    // 1.5 and a 30 degree turn. A rejected step leaves matrix at its last accepted
                    // value.
                    if (touchMode == 2) {
                        // 多点触摸
                        parentView = (PatternView) getParent().getParent();
                        parentView.setLocked(this.getId(), true);
                        newMatrix.set(savedMatrix);
                        float angle = getFingerAngle(event);
                        float distance = (float) getFingerDistance(event);
                        float scale = distance / startDistance;
                        newMatrix.postScale(scale, scale, center.x, center.y);
                        newMatrix.postRotate(angle
                                - startAngle, center.x, center.y);
                        outOfBounds = isOutOfBounds();
                        if (!outOfBounds) {
                            matrix.set(newMatrix);
                            invalidate();
                        }
                    } else if (touchMode == 1) {
                        // 移动
                        newMatrix.set(savedMatrix);
                        newMatrix.postTranslate(event.getX() - downX,
                                event.getY() - downY);
                        outOfBounds = isOutOfBounds();
                        if (!outOfBounds) {
                            matrix.set(newMatrix);
                        }

                        // Beyond 20 px from the down point, each move reports a non-final drag to
                        // PatternView at the raw screen point.
                        if (Math.abs(event.getX() - downX) > 20 ||
                                Math.abs(event.getY() - downY) > 20) {
                            parentView = (PatternView) getParent().getParent();
                            parentView.dropElement(ImageElementView.this,
                                    (int) event.getRawX(), (int) event.getRawY(), false);
                        }
                        invalidate();
                        // Single-finger moves return false, unlike every other event handled here.
                        return false;
                    }
                    break;
            }
        }
        return true;
    }

    /**
     * Sets the dim overlay flag, not the view's alpha. postInvalidate lets this be called off the
     * UI thread.
     */
    public void setAlpha(boolean dimmed) {
        this.dimmed = dimmed;
        postInvalidate();
    }

    public void setElement(ImageConfig element) {
        this.element = element;
    }

    /**
     * Overloads View.setOnClickListener with a different parameter type. Only this listener is
     * called by handleClick, and it gets view-local coordinates.
     */
    public void setOnClickListener(ElementClickListener listener) {
        clickListener = listener;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;

    }

    public void setPoint(Point point) {
        this.position = point;

    }

    /**
     * Does not invalidate, so the new shape shows only at the next redraw.
     */
    public void setShape(Bitmap bitmap) {
        this.shapeBitmap = bitmap;
    }

    private Filter currentFilter;

    /**
     * The filter last applied to this element's photo, or null.
     */
    public Filter getmCurrentFilter() {
        return currentFilter;
    }

    public void setmCurrentFilter(Filter filter) {
        currentFilter = filter;
    }

}
