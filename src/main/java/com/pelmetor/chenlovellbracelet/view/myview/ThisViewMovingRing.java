/*
 * Draws an animated progress ring in several layers: a dimmed background image, a translucent
 * disc, a cyan wedge sweeping clockwise from the top, an inner masked image that covers the
 * wedge's centre so only a ring shows, and a glowing ball at the sweep's tip. setAngle stores the
 * target degrees and lets the next onDraw start a CircleThread. That thread counts from 1 up to
 * the target, one step every 5 ms, and posts each value to circleHandler, which stores it in
 * angle_hz and redraws. The flags thread_bool, zoom_bool and needBitmapReload decide whether a
 * frame decodes the bitmaps again or rescales the ones kept from the last frame.
 */
package com.pelmetor.chenlovellbracelet.view.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.pelmetor.chenlovellbracelet.R;
import com.pelmetor.chenlovellbracelet.tool.AndroidTool;

public class ThisViewMovingRing extends View {
    /**
     * Captured on the first draw only; later frames compare getHeight() against height to detect a
     * resize.
     */
    int width;
    int height;
    Paint paint;
    CircleThread circleThread;
    /**
     * Inner disc diameter as a fraction of the view height; for example, height 300 gives (100 -
     * 6) * 2 / 300 ≈ 0.63.
     */
    float bitmap2_bl;
    private Bitmap bitmap1;
    private Bitmap bitmap2;
    private Bitmap bitmap3;
    /**
     * 全圆角度
     */
    int angle = 0;
    /**
     * 动态才圆角度
     */
    int angle_hz = 0;
    /**
     * 树否创建进度线程
     */
    boolean thread_bool = false;
    /**
     * 控件大小改变
     */
    boolean zoom_bool = false;
    /**
     * True when the next frame must decode the bitmaps from resources instead of rescaling the
     * copies kept from the previous frame.
     */
    boolean needBitmapReload = true;

    public ThisViewMovingRing(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        canvas.drawARGB(209, 27, 28, 33);
        if (paint == null) {
            height = getHeight();
            width = getWidth();
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
        }
        if (height == getHeight()) {
            zoom_bool = false;
            needBitmapReload = true;
        }
        // Only zoom_bool and thread_bool decide this value. thread_bool stays true once the first
        // counting thread starts, so decoding happens on the frame after construction, setAngle or
        // setgq, and not during the sweep.
        needBitmapReload = !(zoom_bool || thread_bool);

        // Any Throwable from drawing, such as a failed decode or bitmap allocation, is swallowed,
        // and the frame just ends early.
        try {
            myDraw(canvas);
        } catch (Throwable e) {
        }

    }

    private void myDraw(Canvas canvas) {

        // Rescaling the kept bitmap1 to the current size avoids a resource decode on every
        // animation frame; the ball bitmap below follows the same rule.
        if (needBitmapReload) {
            bitmap1 = big(AndroidTool.readBitMap(getContext(), R.mipmap.sports_bg_1), getWidth(), getHeight());
        } else {
            bitmap1 = big(bitmap1, getWidth(), getHeight());
        }
        // The background is masked to a centred square of half-side height*5/12 in integer maths;
        // for example, height 300 gives 300/6*5/2 = 125.
        canvas.drawBitmap(getRoundedCornerBitmap(bitmap1, getHeight() / 6 * 5 / 2), 0, 0, null);
        paint.setARGB(104, 251, 252, 253);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getHeight() / 3, paint);
        paint.setARGB(255, 91, 226, 250);
        // Bounds of the ring's outer circle, radius height/3, centred in the view.
        RectF f = new RectF(getWidth() / 2 - getHeight() / 3, getHeight() / 2 - getHeight() / 3, getWidth() / 2 + getHeight() / 3, getHeight() / 2 + getHeight() / 3);
        // The new thread captures angle at this point, so a changed target needs thread_bool reset
        // before a new count can start.
        if (!thread_bool) {
            circleThread = new CircleThread(angle);
            circleThread.start();
            thread_bool = true;
        }

        // Starting at -90 puts zero degrees at the top. useCenter=true fills a wedge, and the
        // inner image drawn next covers it, leaving a band about height/45 wide.
        canvas.drawArc(f, -90, angle_hz, true, paint);

        bitmap2_bl = (getHeight() / 3 - getHeight() / 45) * 2f / getHeight();
        bitmap2 = getRoundedCornerBitmap(bitmap1, getHeight() / 3 - getHeight() / 45);

        canvas.drawBitmap(bitmap2, getWidth() / 2 - bitmap2.getWidth() / 2, getHeight() / 2 - bitmap2.getHeight() / 2, null);
        paint.setARGB(50, 249, 250, 251);

        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getHeight() / 3 - getHeight() / 15, paint);

        if (needBitmapReload) {
            bitmap3 = big(AndroidTool.readBitMap(getContext(), R.mipmap.glowing_ball), getHeight() / 20, getHeight() / 20);
        } else {
            bitmap3 = big(bitmap3, getHeight() / 20, getHeight() / 20);
        }

        // Places the ball on a circle of radius height/3.11 at angle_hz degrees clockwise from the
        // top, with sin for x and -cos for y. Subtracting height/42.4 moves the bitmap's corner so
        // its centre, about height/40 in, lands on that point. For height 311 and angle_hz 90, the
        // centre sits 100 px right of the view centre.
        canvas.drawBitmap(bitmap3, (float) (getWidth() / 2 + (getHeight() / (3.11)) * (Math.sin((2 * Math.PI * angle_hz / 360)))) - getHeight() / 42.4f, (float) (getHeight() / 2 + (getHeight() / (3.11)) * (-Math.cos((2 * Math.PI * angle_hz / 360)))) - getHeight() / 42.4f, null);
        if (needBitmapReload) {
            needBitmapReload = false;
        }
        // A height different from the first-draw height marks a resize, so later frames rescale
        // instead of decoding.
        if (height != getHeight()) {
            zoom_bool = true;
        }

    }

    /**
     * Returns a same-size ARGB_4444 copy in which only a centred square of half-side width, with
     * corners rounded by half the bitmap's width, keeps the source pixels. Everything else stays
     * transparent, because SRC_IN draws the source only where the grey mask was painted.
     */
    private Bitmap getRoundedCornerBitmap(Bitmap bitmap, int width) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(output);
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(bitmap.getWidth() / 2 - width, bitmap.getHeight() / 2 - width, bitmap.getWidth() / 2 + width, bitmap.getHeight() / 2 + width);
        final RectF rectF = new RectF(rect);
        final float roundPx = bitmap.getWidth() / 2;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Scales b to x by y pixels with independent horizontal and vertical factors, so the aspect
     * ratio is not kept.
     */
    private Bitmap big(Bitmap b, float x, float y) {
        int w = b.getWidth();
        int h = b.getHeight();
        float sx = x / w;
        float sy = y / h;
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        return Bitmap.createBitmap(b, 0, 0, w, h, matrix, true);
    }

    /**
     * Counts from 1 to its captured angle and posts each value as a what=1 message. Reaching the
     * target calls close, which ends the loop; a target of 0 or less closes on the first pass
     * without posting anything.
     */
    private class CircleThread extends Thread {
        volatile boolean flag = true;
        int angle;

        public CircleThread(int angle) {
            this.angle = angle;
        }

        public void run() {
            int i = 0;
            while (flag) {
                try {
                    Thread.sleep(5);

                    Message msg = new Message();
                    msg.what = 1;

                    if (i < angle) {
                        i++;
                        msg.obj = i;
                        circleHandler.sendMessage(msg);

                    } else {
                        i = angle;
                        close();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void close() {
            flag = false;
            // A thread started after this one keeps its reference.
            if (circleThread == this) {
                circleThread = null;
            }
        }
    }

    /**
     * Built without a Looper argument, so it handles messages on the thread that constructs the
     * view, normally the UI thread, where invalidate is expected.
     */
    private Handler circleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                angle_hz = (int) msg.obj;
                invalidate();
            }
        }
    };

    /**
     * Restarts the sweep toward the new target. The running count stops, the arc drops to 0, and
     * thread_bool=false makes the next onDraw start a new CircleThread. postInvalidate lets this
     * be called from a non-UI thread.
     */
    public void setAngle(int angle) {
        this.angle = angle;
        // Read once: the counting thread clears the field when it finishes.
        CircleThread circleThread = this.circleThread;
        if (circleThread != null) {
            circleThread.close();
        }
        this.angle_hz = 0;
        thread_bool = false;
        needBitmapReload = true;
        postInvalidate();
    }

    /**
     * Polls every 100 ms on a background thread until getHeight() matches the first-draw height
     * again. It then clears the resize and thread flags, so the next frame decodes fresh bitmaps
     * and restarts the count from 1. If the height never returns to that value, the polling thread
     * keeps running.
     */
    public void setgq() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (height != getHeight()) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                zoom_bool = false;
                thread_bool = false;
                needBitmapReload = true;
                postInvalidate();
            }
        }).start();
    }
}
