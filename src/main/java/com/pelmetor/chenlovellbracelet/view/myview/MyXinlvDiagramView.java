/*
 * Draws a heart-rate chart with a one-hour time axis at the bottom and a bpm scale on the left.
 * drawBottomLine draws 61 ticks, 30 on each side of a centre tick labelled hour:30, and stores
 * each tick's x in map. drawXianTiao then plots each minute's rate at map's x for that minute and
 * joins consecutive points through drawLine. drawLine colours each segment by heart-rate band and
 * splits a segment where it crosses a band line. setData supplies the hour and the per-minute
 * rates. Until it has been called, only the axes are drawn.
 */
package com.pelmetor.chenlovellbracelet.view.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.HashMap;
import java.util.TreeSet;

/**
 * 心率折线图
 */
public class MyXinlvDiagramView extends View {
    final int color1 = Color.parseColor("#fd3d02");
    final int color2 = Color.parseColor("#2597f5");
    Paint paint;
    HashMap<Integer, Integer> datas;//每分钟心率数组
    /**
     * Equal to width/40 and set only on the first draw. The axis labels sit in the bottom 2*text_k
     * px.
     */
    float text_k;
    /**
     * Maps tick offsets -30..30 to their x in pixels, and is refilled by drawBottomLine on every
     * draw.
     */
    HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
    int hour = 15;
    public MyXinlvDiagramView(Context context) {
        super(context);
    }

    public MyXinlvDiagramView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyXinlvDiagramView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            text_k = getWidth() / 40f;
        }
        drawBottomLine(canvas);
        drawXianTiao(canvas);

    }

    /***
     * 绘制心率折线图底部时间轴
     *
     * @param canvas
     */
    private void drawBottomLine(Canvas canvas) {
        // Tick marks are width/200 square. The centre is moved right by width/50, and ticks are
        // 2*juli = width/70 apart.
        float zfx_width = getWidth() / 200f;
        float zfx_height = getWidth() / 200f;
        float youpianli = getWidth() / 50f;//右偏距
        int zuobianwenzi_x = getWidth() / 21;//左边文字相距左边距
        float juli = getWidth() / 140f;//两个时间点之间的距离
        String minute = "30";
        paint.setColor(color1);
        paint.setStyle(Paint.Style.FILL);
        //中点
        canvas.drawRect(getWidth() / 2 + youpianli - zfx_width / 2, getHeight() - zfx_height - text_k * 2
                , getWidth() / 2 + youpianli + zfx_width / 2, getHeight() - text_k * 2, paint);

        //给中点绘制文字
        drawText(canvas, new Rect((int) (getWidth() / 2 + youpianli - zfx_width / 2), (int) (getHeight() - text_k)
                , (int) (getWidth() / 2 + youpianli + zfx_width / 2), getHeight()), hour + ":" + minute, 10);

        // Key 0 is the centre tick. drawXianTiao reaches it as minute 30.
        map.put(0, (int) (getWidth() / 2 + youpianli));

        for (int i = 1; i <= 30; i++) {
            if (i % 10 == 0) {
                //校对时、分并赋值
                minute = (Integer.parseInt(minute) - 10) + "";
                if (minute.length() < 2)
                    minute = "0" + minute;

                drawText(canvas, new Rect((int) (getWidth() / 2 + youpianli - zfx_width / 2 - i * juli * 2), (int) (getHeight() - text_k)
                        , (int) (getWidth() / 2 + youpianli + zfx_width / 2 - i * juli * 2), getHeight()), hour + ":" + minute, 10);
                // drawText leaves the paint white, so the tick colour is set after it.
                paint.setColor(color1);
            } else {
                paint.setColor(color2);
            }
            //往左画线
            canvas.drawRect(getWidth() / 2 + youpianli - zfx_width / 2 - i * juli * 2, getHeight() - zfx_height - text_k * 2
                    , getWidth() / 2 + youpianli + zfx_width / 2 - i * juli * 2, getHeight() - text_k * 2, paint);
            map.put(-i, (int) (getWidth() / 2 + youpianli - i * juli * 2));
        }
        minute = "30";
        int right_hour = hour;
        for (int i = 1; i <= 30; i++) {
            if (i % 10 == 0) {
                //校对时、分并赋值
                minute = (Integer.parseInt(minute) + 10) + "";
                // The third right-hand label reaches 60, which becomes "00" of the next hour. The
                // right side therefore shows hour:40, hour:50 and (hour+1):00, with the hour
                // padded to two digits.
                if (Integer.parseInt(minute) == 60) {
                    minute = "00";
                    right_hour++;
                }
                String temp_hour = right_hour + "";
                if (temp_hour.length() < 2)
                    temp_hour = "0" + temp_hour;
                drawText(canvas, new Rect((int) (getWidth() / 2 + youpianli - zfx_width / 2 + i * juli * 2), (int) (getHeight() - text_k)
                        , (int) (getWidth() / 2 + youpianli + zfx_width / 2 + i * juli * 2), getHeight()), temp_hour + ":" + minute, 10);
                paint.setColor(color1);
            } else {
                paint.setColor(color2);
            }
            //往右画线
            canvas.drawRect(getWidth() / 2 + youpianli - zfx_width / 2 + i * juli * 2, getHeight() - zfx_height - text_k * 2
                    , getWidth() / 2 + youpianli + zfx_width / 2 + i * juli * 2, getHeight() - text_k * 2, paint);
            map.put(i, (int) (getWidth() / 2 + youpianli + i * juli * 2));
        }

        //左边数字50
        drawText(canvas, new Rect(zuobianwenzi_x, (int) (getHeight() - zfx_height - text_k * 2), zuobianwenzi_x
                , (int) (getHeight() - text_k * 2)), "50", 10);

        //左边数字60
        drawText(canvas, new Rect(zuobianwenzi_x, (int) (getHeight() - zfx_height - text_k * 2 - getHeight() * 0.1)
                , zuobianwenzi_x, (int) (getHeight() - text_k * 2 - getHeight() * 0.1)), "60", 10);
        //分割线
        paint.setAlpha(63);
        // drawText resets alpha to 255, so the alpha of 63 (about a quarter opacity) is applied
        // again before each white grid line.
        canvas.drawLine(zuobianwenzi_x * 2, getHeight() - 1 - text_k * 2 - getHeight() * 0.1f
                , getWidth() - zuobianwenzi_x, getHeight() - text_k * 2 - getHeight() * 0.1f, paint);

        //左边数字80
        drawText(canvas, new Rect(zuobianwenzi_x, (int) (getHeight() - zfx_height - text_k * 2 - getHeight() * 0.3)
                , zuobianwenzi_x, (int) (getHeight() - text_k * 2 - getHeight() * 0.3)), "80", 10);
        //分割线
        paint.setAlpha(63);
        canvas.drawLine(zuobianwenzi_x * 2, getHeight() - 1 - text_k * 2 - getHeight() * 0.3f
                , getWidth() - zuobianwenzi_x, getHeight() - text_k * 2 - getHeight() * 0.3f, paint);

        //左边数字100
        drawText(canvas, new Rect(zuobianwenzi_x, (int) (getHeight() - zfx_height - text_k * 2 - getHeight() * 0.5)
                , zuobianwenzi_x, (int) (getHeight() - text_k * 2 - getHeight() * 0.5)), "100", 10);
        paint.setAlpha(63);
        canvas.drawLine(zuobianwenzi_x * 2, getHeight() - 1 - text_k * 2 - getHeight() * 0.5f
                , getWidth() - zuobianwenzi_x, getHeight() - text_k * 2 - getHeight() * 0.5f, paint);

        //左边数字120
        drawText(canvas, new Rect(zuobianwenzi_x, (int) (getHeight() - zfx_height - text_k * 2 - getHeight() * 0.7)
                , zuobianwenzi_x, (int) (getHeight() - text_k * 2 - getHeight() * 0.7)), "120", 10);
        paint.setAlpha(63);
        canvas.drawLine(zuobianwenzi_x * 2, getHeight() - 1 - text_k * 2 - getHeight() * 0.7f
                , getWidth() - zuobianwenzi_x, getHeight() - text_k * 2 - getHeight() * 0.7f, paint);
    }

    /***
     * 会根据(x1,y1),(x2,y2)两坐标点画一条线,且会根据心率正常区间显示不同颜色
     *
     * @param canvas
     */
    private void drawLine(Canvas canvas, int x1, int y1, int x2, int y2) {
        // The same levels as the grid lines. At height 1000 and text_k 20 they are 860, 660, 460
        // and 260 px for 60, 80, 100 and 120 bpm.
        int h_60 = (int) (getHeight() - text_k * 2 - getHeight() * 0.1);
        int h_80 = (int) (getHeight() - text_k * 2 - getHeight() * 0.3);
        int h_100 = (int) (getHeight() - text_k * 2 - getHeight() * 0.5);
        int h_120 = (int) (getHeight() - text_k * 2 - getHeight() * 0.7);
        int[] hs = new int[]{h_60, h_80, h_100, h_120};
        String[] color = new String[]{"#10b9e4", "#08a814", "#b1e700", "#fab800", "#fe0931"};
        // Screen y grows downward, so a y at or above h_60 means a rate at or below 60. The first
        // two checks do not depend on i, and the loop stops at the first branch that draws.
        for (int i = 0; i < hs.length; i++) {
            if (y1 >= h_60 && y2 >= h_60) {//两点都在60线以下
                paint.setColor(Color.parseColor(color[0]));
                canvas.drawLine(x1, y1, x2, y2, paint);
                break;
            } else if (y1 <= h_120 && y2 <= h_120) {
                paint.setColor(Color.parseColor(color[4]));
                canvas.drawLine(x1, y1, x2, y2, paint);
                break;
            } else if (y1 <= hs[i] && y2 <= hs[i]
                    && i + 1 < hs.length && y1 >= hs[i + 1] && y2 >= hs[i + 1]) {
                // Both points lie between lines hs[i] and hs[i+1], so the segment takes that
                // band's colour.
                paint.setColor(Color.parseColor(color[i + 1]));
                canvas.drawLine(x1, y1, x2, y2, paint);
                break;
            } else if (y1 >= hs[i] && y2 <= hs[i]) {
                //求线段与分界线的交点,分两段着色
                float k = (float) (y2 - y1) / (x2 - x1);
                float b = y2 - k * x2;
                int x = (int) ((hs[i] - b) / k);
                paint.setColor(Color.parseColor(color[i]));
                canvas.drawLine(x1, y1, x, hs[i], paint);
                paint.setColor(Color.parseColor(color[i + 1]));
                canvas.drawLine(x, hs[i], x2, y2, paint);
                break;
            } else if (y1 <= hs[i] && y2 >= hs[i]) {
                // Same split for a segment going downward. The upper part is drawn first in
                // color[i+1].
                float k = (float) (y2 - y1) / (x2 - x1);
                float b = y2 - k * x2;
                int x = (int) ((hs[i] - b) / k);
                paint.setColor(Color.parseColor(color[i + 1]));
                canvas.drawLine(x1, y1, x, hs[i], paint);
                paint.setColor(Color.parseColor(color[i]));
                canvas.drawLine(x, hs[i], x2, y2, paint);
                break;
            }

        }
    }

    private void text(Canvas canvas) {
        for (int i = 0; i < 8; i++) {
            drawLine(canvas, i * 50, i * 50, (i + 1) * 50, (i + 1) * 50);
        }
        for (int i = 0, j = 8; j >= 0; j--) {
            drawLine(canvas, (j + 1) * 50, i * 50, j * 50, (i + 1) * 50);
            i++;
        }
    }

    /***
     * 绘制心率折线图里面线条
     *
     * @param canvas
     */
    private void drawXianTiao(Canvas canvas) {
        if (datas != null) {
            int[] a = new int[datas.size()];
            int i = 0;
            // The TreeSet sorts the minute keys, so the points join from left to right.
            for (int key : new TreeSet<Integer>(datas.keySet())) {
                a[i++] = key;
            }
            for (int j = 0; j < a.length - 1; j++) {
                // The keys in ascending order, each joined to the next: minute a[j] is plotted at
                // tick a[j]-30, so minute 0 is the leftmost tick. Keys must be 0..60.
                int x1 = map.get(a[j] - 30);
                // (rate−50)×height/100 is computed in int. At height 1000 and text_k 20, a rate of
                // 90 gives 960−400 = 560, which drawLine places between the 80 and 100 lines.
                int y1 = (int) (getHeight() - text_k * 2 - (datas.get(a[j]) - 50) * getHeight() / 100);
                int x2 = (map.get(a[j + 1] - 30));
                int y2 = (int) (getHeight() - text_k * 2 - (datas.get(a[j + 1]) - 50) * getHeight() / 100);
                drawLine(canvas, x1, y1, x2, y2);
            }
        }
    }

    private void drawText(Canvas canvas, Rect targetRect, String text, int text_size) {
        //根据字体的大小和目标矩形的大小进行计算
        int s = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP
                , text_size, getContext().getResources().getDisplayMetrics());
        // text_size is converted from sp to pixels for the device's display metrics.
        paint.setTextSize(s);
        // Sets the colour to white and the alpha to 255 each time, so callers must set their own
        // colour or alpha again afterwards.
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setAlpha(0xFF);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        int baseline = (targetRect.bottom + targetRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        //居中对齐
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, targetRect.centerX(), baseline, paint);
    }

    /***
     * 设置要显示数据的计算参数，未调用此方法之前无数据，绘制不出折线图
     *
     * @param hour
     * @param datas
     */
    public void setData(int hour, HashMap<Integer, Integer> datas) {
        // Both fields are only stored here. The chart changes at the next redraw.
        this.hour = hour;
        this.datas = datas;
    }
}
