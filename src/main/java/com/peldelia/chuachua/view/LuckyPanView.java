/*
 * Spinning prize wheel drawn on a SurfaceView by its own background thread. onMeasure makes the
 * view square and sets the wheel diameter and center. surfaceCreated builds the paints, the wheel
 * bounds and the sector bitmaps, then starts a loop that redraws until surfaceDestroyed stops it.
 * Each frame draws the background and every sector and advances rotation by angularSpeed. Once
 * beginStop has been called, each frame also lowers the speed by one until it reaches zero.
 * startSpin and beginStop only change speed state, which the draw thread reads on its next frame.
 */
package com.peldelia.chuachua.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.peldelia.chuachua.R;
import com.peldelia.chuachua.utils.DebugLog;

/**
 * 自定义幸运大转盘
 */
public class LuckyPanView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private SurfaceHolder surfaceHolder;
    /**
     * Holds the canvas that drawFrame locks. The drawing helpers use it, so they may only run
     * between lockCanvas and unlockCanvasAndPost.
     */
    private Canvas canvas;
    private Thread drawThread;

    /**
     * Written on the UI thread by the surface callbacks and read by the draw loop, hence volatile.
     */
    private volatile boolean running;

    /**
     * Labels, colors and bitmaps are indexed by sector 0 to sectorCount-1. Labels and colors need
     * at least sectorCount entries; a sector without an image id is drawn without an icon.
     */
    private String[] labels = {"恭喜发财", "单反相机", "恭喜发财", "IPAD", "恭喜发财", "IPHONE", "恭喜发财", "妹子一只"};
    private int[] sectorColors = new int[]{0xFFFFC300, 0xFFF17E01, 0xFFFFC300,
        0xFFF17E01, 0xFFFFC300, 0xFFF17E01, 0xFFFFC300, 0xFFF17E01};
    private int[] sectorImageIds = new int[0];

    private Bitmap[] sectorBitmaps;
    private Paint arcPaint;
    private Paint textPaint;
    private RectF arcBounds = new RectF();
    private int panDiameter, padding, center;
    private double angularSpeed;
    private volatile float rotation = 0;
    private boolean decelerating;
    private float textSize;
    /**
     * 项目的数量
     */
    private int sectorCount = 8;

    private Bitmap background = BitmapFactory.decodeResource(getResources(), R.mipmap.lucky_pan_background);

    public LuckyPanView(Context context) {
        this(context, null);
    }

    public LuckyPanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
            getResources().getDisplayMetrics());
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.setKeepScreenOn(true);
    }

    /**
     * 在弧线上绘制文字
     */
    private void drawLabelOnArc(float startAngle, float sweepAngle, String panText) {
        //在此范围内画文字
        Path path = new Path();
        path.addArc(arcBounds, startAngle, sweepAngle);

        float textWidth = textPaint.measureText(panText);
        // Half the sector's arc length minus half the text width centres the label along the arc.
        // With a 600 px diameter and 8 sectors, 600π/8/2 ≈ 117.8, so an 80 px label starts about
        // 77.8 px along.
        float hOffset = (float) (panDiameter * Math.PI / sectorCount / 2
            - textWidth / 2);
        // One sixth of the radius by integer division, 50 for a 600 px wheel, which moves the text
        // inward from the rim.
        float vOffset = panDiameter / 2 / 6;
        canvas.drawTextOnPath(panText, path, hOffset, vOffset, textPaint);
    }

    /**
     * 绘制图案
     */
    private void drawSectorIcon(float startAngle, int sectorIndex) {
        int leftX, topY, rightX, bottomY;
        float midAngle;
        float midiconRadius;
        int iconWidth;
        Rect iconBounds;

        // The icon side is an eighth of the diameter, and the icon is centred 30 degrees past the
        // sector start at a quarter of the diameter from the centre. With diameter 600, centre 300
        // and start 0, the centre point is (429, 375) and the bounds are (392, 338, 466, 412).
        iconWidth = panDiameter / 8;
        midAngle = startAngle + 30;
        float midRad = (float) (midAngle * (Math.PI / 180));
        midiconRadius = panDiameter / 2 / 2;
        leftX = (int) (center + midiconRadius * Math.cos(midRad));
        topY = (int) (center + midiconRadius * Math.sin(midRad));

        rightX = leftX + iconWidth / 2;
        bottomY = topY + iconWidth / 2;
        leftX -= iconWidth / 2;
        topY -= iconWidth / 2;
        iconBounds = new Rect(leftX, topY, rightX, bottomY);
        if (sectorBitmaps[sectorIndex] != null) {
            canvas.drawBitmap(sectorBitmaps[sectorIndex], null, iconBounds, null);
        }
    }

    private void drawFrame() {
        try {
            canvas = surfaceHolder.lockCanvas();
            if (canvas != null) {
                drawBackground();
                float sectorStartAngle = rotation;
                // Integer division: 8 sectors give 45 degrees each.
                float sectorSweepAngle = 360 / sectorCount;
                for (int i = 0; i < sectorCount; ++i) {
                    arcPaint.setColor(sectorColors[i]);
                    canvas.drawArc(arcBounds, sectorStartAngle, sectorSweepAngle, true, arcPaint);

                    //绘制文字
                    drawLabelOnArc(sectorStartAngle, sectorSweepAngle, labels[i]);
                    drawSectorIcon(sectorStartAngle, i);
                    sectorStartAngle += sectorSweepAngle;
                }

                // Stopping from speed 40 adds 40, 39, down to 1 degrees over 40 frames, 820
                // degrees in all, taking at least two seconds at 50 ms a frame.
                rotation += angularSpeed;
                if (decelerating) {
                    angularSpeed -= 1;
                }

                if (angularSpeed <= 0) {
                    angularSpeed = 0;
                    decelerating = false;
                }
                reportWinner(rotation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (canvas != null) {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }


    /**
     * 绘制背景
     */
    private void drawBackground() {
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(background, null, new Rect(padding / 2, padding / 2,
            getMeasuredWidth() - padding / 2, getMeasuredWidth() - padding / 2), null);
    }

    public void beginStop() {
        decelerating = true;
    }

    public void reportWinner(float degrees) {
        // Adds 90 to the rotation and wraps the result into 0 to 360, then tests each sector's
        // range in order. The strict comparisons leave the bounds themselves unmatched, and only
        // the first match is logged. drawFrame calls this on every frame.
        degrees = (float) ((90 + degrees) % 360);

        for (int i = 0; i < sectorCount; ++i) {
            int orderIndex = (i + 1) * (360 / sectorCount);
            int left = 360 - orderIndex;
            int right = 360 + left - 360 / sectorCount * i;

            if (degrees > left && degrees < right) {
                DebugLog.info("TAG", labels[i]);
                break;
            }
        }
    }

    /**
     * Sets the speed to 40 degrees per frame and cancels any stop in progress.
     */
    public void startSpin(int resultIndex) {

        angularSpeed = 40;
        decelerating = false;
    }

    public boolean isSpinning() {
        return angularSpeed != 0;
    }

    public boolean isDecelerating() {
        return decelerating;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces a square: a measured 800 by 1000 view with 20 px side padding gives side 800,
        // diameter 760 and centre 400.
        int width = Math.min(getMeasuredWidth(), getMeasuredHeight());
        panDiameter = width - getPaddingLeft() - getPaddingRight();
        padding = getPaddingLeft();
        center = width / 2;

        setMeasuredDimension(width, width);
    }

    @Override
    public void run() {
        long startTime = 0;

        while (running) {
            startTime = System.currentTimeMillis();
            drawFrame();
            // Measures the time spent drawing. A frame under 50 ms sleeps for the rest, longer
            // frames are followed at once, and an interrupt is logged without ending the loop.
            long sleepTime = System.currentTimeMillis() - startTime;
            if (sleepTime < 50) {
                try {
                    sleepTime = 50 - sleepTime;
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setDither(true);
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);

        // Uses the left padding for both axes and the diameter from onMeasure, so measurement must
        // have happened before the surface is created.
        arcBounds = new RectF(getPaddingLeft(), getPaddingLeft(), panDiameter + getPaddingLeft(), panDiameter + getPaddingLeft());

        // Sectors past the end of sectorImageIds keep a null bitmap and get no icon.
        sectorBitmaps = new Bitmap[sectorCount];
        for (int i = 0; i < sectorCount && i < sectorImageIds.length; ++i) {
            sectorBitmaps[i] = BitmapFactory.decodeResource(getResources(), sectorImageIds[i]);
        }

        // A new thread starts each time the surface is created. The old one has ended, since
        // surfaceDestroyed clears running and waits for it.
        running = true;
        drawThread = new Thread(this);
        drawThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        running = false;
        try {
            // Blocks the caller until the current frame ends, so nothing draws to the destroyed
            // surface.
            drawThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
