/*
 * Draws a horizontal ruler from the labels given to setDatas and lets the user drag it left and
 * right to pick a value. Each redraw offsets every tick by off_x and records each tick's current x
 * in alls_x. The touch handler changes off_x, keeps it within the ruler's ends and snaps the
 * nearest tick to the centre on release. After drawing, reachValue turns the tick nearest the
 * centre into a number, stores it and passes it to the listener. setDatas must have supplied at
 * least one label before the first draw, because drawing reads datas directly.
 */
package com.pelmetor.chenlovellbracelet.view.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 可左右滑动选值的尺子
 */
public class MyRulerView extends View {
    Paint paint;
    float off_x;//当前值与中间点的偏移量
    HashMap<Integer, Float> alls_x;//所有刻度的横坐标
    /**
     * X of the previous touch event, so that each move adds only the distance since the last
     * event.
     */
    float down_x;
    BackListen listen;
    ArrayList<String> datas;
    /**
     * Last value worked out by reachValue during a draw.
     */
    float value;
    /**
     * Value step between two neighbouring labels, used to turn minor ticks into fractions of a
     * step.
     */
    float interval;
    /**
     * Number of tick spacings between two labelled ticks.
     */
    int unit = 10;
    int color_point = Color.parseColor("#13a1f3");
    public MyRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
        }
        drawScaleCover(canvas);
        drawpoint(canvas);
        reachValue();
    }

    private void drawScaleCover(Canvas canvas) {
        paint.setColor(Color.WHITE);
        // Long ticks rise half the view height, middle ticks three eighths and short ticks one
        // quarter, all measured from the bottom.
        int scalecover_height = getHeight() / 4;

        {
            //刻度盖 中间
            float left_mid = getWidth() / 2 - 1;
            float left_mid_off = off_x + left_mid;
            // Every tick is a 2 px wide bar centred on its x and shifted by off_x.
            float top = getHeight() - scalecover_height * 2;
            float right = getWidth() / 2 + 1;
            float right_off = off_x + right;
            canvas.drawRect(left_mid_off, top, right_off, getHeight(), paint);
        }
        if (alls_x == null) {
            alls_x = new HashMap<Integer, Float>();
        }
        // Ticks of an earlier, longer range or larger unit must not stay behind.
        alls_x.clear();
        // Key 0 is the centre label's tick. Negative keys lie to its left and positive keys to its
        // right.
        alls_x.put(0, getWidth() / 2 + off_x);

        //刻度盖 中间数字
        {
            // The label box is 40 px wide and 20 px tall and ends 15 px above the top of a long
            // tick. drawtext centres the text in it.
            int left_off = getWidth() / 2 - 20 + (int) off_x;
            int top = getHeight() - scalecover_height * 2 - 35;
            int right_off = getWidth() / 2 + 20 + (int) off_x;
            int bottom = getHeight() - scalecover_height * 2 - 15;
            Rect textrect = new Rect(left_off, top, right_off, bottom);
            drawtext(canvas, textrect, datas.get(datas.size() / 2));
        }

        // size/2 labels lie left of the centre label, with unit ticks each. With 5 labels and unit
        // 10 that gives 20 ticks here. Tick i sits getWidth()*i/(unit*5-1) px from the centre,
        // computed in int for each tick so rounding does not add up. At width 490 and unit 10 that
        // is 10*i px, so about five label steps fit across the view.
        for (int i = 1; i <= datas.size() / 2 * unit; i++) {
            if (i % unit == 0) {//长
                //刻度盖 左侧长
                {
                    float left_mid = getWidth() / 2 - 1 - getWidth() * i / (unit * 5 - 1);
                    float left_mid_off = off_x + left_mid;
                    float top = getHeight() - scalecover_height * 2;
                    float right = getWidth() / 2 + 1 - getWidth() * i / (unit * 5 - 1);
                    float right_off = off_x + right;
                    canvas.drawRect(left_mid_off, top, right_off, getHeight(), paint);
                }

                {
                    //刻度数字
                    int left_off = getWidth() / 2 - 1 - getWidth() * i / (unit * 5 - 1) - 20 + (int) off_x;
                    int top = getHeight() - scalecover_height * 2 - 35;
                    int right_off = getWidth() / 2 - 1 - getWidth() * i / (unit * 5 - 1) + 20 + (int) off_x;
                    int bottom = getHeight() - scalecover_height * 2 - 15;
                    Rect textrect = new Rect(left_off, top, right_off, bottom);
                    // i/unit is how many labels lie between this tick and the centre label. Tick
                    // 20 with unit 10 shows the label two places left of centre.
                    drawtext(canvas, textrect, datas.get(datas.size() / 2 - i / unit));
                }
            } else if (i % (unit / 2) == 0) {//中
                //刻度盖 左侧中
                float left_mid = getWidth() / 2 - 1 - getWidth() * i / (unit * 5 - 1);
                float left_mid_off = off_x + left_mid;
                // Middle ticks fall halfway between labels (each unit/2 ticks). With unit 1 every
                // tick is long, so this branch is never reached.
                float top = getHeight() - scalecover_height * 3 / 2;
                float right = getWidth() / 2 + 1 - getWidth() * i / (unit * 5 - 1);
                float right_off = off_x + right;
                canvas.drawRect(left_mid_off, top, right_off, getHeight(), paint);
            } else {//短
                //刻度盖 左侧短
                float left_mid = getWidth() / 2 - 1 - getWidth() * i / (unit * 5 - 1);
                float left_mid_off = off_x + left_mid;
                float top = getHeight() - scalecover_height;
                float right = getWidth() / 2 + 1 - getWidth() * i / (unit * 5 - 1);
                float right_off = off_x + right;
                canvas.drawRect(left_mid_off, top, right_off, getHeight(), paint);
            }
            // Stores the tick's x without the 1 px bar offset, so reachPosition compares tick
            // centres with the view centre.
            alls_x.put(-i, getWidth() / 2 - getWidth() * i / (unit * 5 - 1) + off_x);
        }
        // Ticks right of centre cover the labels after index size/2. With 5 labels that is 5-2-1 =
        // 2 labels, or 20 ticks at unit 10.
        for (int i = 1; i <= (datas.size() - datas.size() / 2 - 1) * unit; i++) {
            if (i % unit == 0) {
                //刻度盖 右侧长
                {
                    float left_mid = getWidth() / 2 - 1 + getWidth() * i / (unit * 5 - 1);
                    float left_mid_off = off_x + left_mid;
                    float top = getHeight() - scalecover_height * 2;
                    float right = getWidth() / 2 + 1 + getWidth() * i / (unit * 5 - 1);
                    float right_off = off_x + right;
                    canvas.drawRect(left_mid_off, top, right_off, getHeight(), paint);
                }

                {
                    //刻度数字
                    int left_off = getWidth() / 2 - 1 + getWidth() * i / (unit * 5 - 1) - 20 + (int) off_x;
                    int top = getHeight() - scalecover_height * 2 - 35;
                    int right_off = getWidth() / 2 - 1 + getWidth() * i / (unit * 5 - 1) + 20 + (int) off_x;
                    int bottom = getHeight() - scalecover_height * 2 - 15;
                    Rect textrect = new Rect(left_off, top, right_off, bottom);
                    drawtext(canvas, textrect, datas.get(datas.size() / 2 + i / unit));
                }
            } else if (i % (unit / 2) == 0) {
                //刻度盖 右侧中
                float left_mid = getWidth() / 2 - 1 + getWidth() * i / (unit * 5 - 1);
                float left_mid_off = off_x + left_mid;
                float top = getHeight() - scalecover_height * 3 / 2;
                float right = getWidth() / 2 + 1 + getWidth() * i / (unit * 5 - 1);
                float right_off = off_x + right;
                canvas.drawRect(left_mid_off, top, right_off, getHeight(), paint);
            } else {
                //刻度盖 右侧短
                float left_mid = getWidth() / 2 - 1 + getWidth() * i / (unit * 5 - 1);
                float left_mid_off = off_x + left_mid;
                float top = getHeight() - scalecover_height;
                float right = getWidth() / 2 + 1 + getWidth() * i / (unit * 5 - 1);
                float right_off = off_x + right;
                canvas.drawRect(left_mid_off, top, right_off, getHeight(), paint);
            }
            alls_x.put(i, getWidth() / 2 + getWidth() * i / (unit * 5 - 1) + off_x);
        }
    }

    private void drawpoint(Canvas canvas) {
        //标示高光
        paint.setColor(Color.parseColor("#1e1f23"));
        // A dark band one tick spacing wide is drawn under the centre line, from half the height
        // down to the bottom.
        canvas.drawRect(getWidth() / 2 - getWidth() / (unit * 5 - 1) / 2, getHeight() / 4 * 2,
                getWidth() / 2 + getWidth() / (unit * 5 - 1) / 2, getHeight(), paint);

        paint.setColor(color_point);
        //中间线
        canvas.drawRect(getWidth() / 2 - 2, getHeight() / 8,
                getWidth() / 2 + 2, getHeight(), paint);
        //上三角形
        Path path = new Path();
        // The triangle's apex sits 1.5 × (height/30) above the line's top at height/8. Its base is
        // 2 × (height/30) wide.
        path.moveTo(getWidth() / 2, getHeight() / 8 - getHeight() / 30 * 1.5f);
        path.lineTo(getWidth() / 2 - getHeight() / 30, getHeight() / 8);
        path.lineTo(getWidth() / 2 + getHeight() / 30, getHeight() / 8);
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawtext(Canvas canvas, Rect targetRect, String text) {
        paint.setTextSize(getHeight() / 11);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Places the baseline so that the glyph box, from font top to font bottom, is centred
        // between the rectangle's top and bottom.
        int baseline = (targetRect.bottom + targetRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, targetRect.centerX(), baseline, paint);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                down_x = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Adds only the distance since the last event, so off_x builds up across the
                // gesture.
                off_x = event.getX() - down_x + off_x;
                down_x = event.getX();
                // The limit is applied before invalidate, so an over-drag is never drawn.
                pdbianjie();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                //松手后吸附到最近的刻度
                int position = reachPosition();
                // Moves off_x by the gap between the nearest tick and the centre, using the
                // positions from the last draw. A tick at 253 px in a 500 px view gives off_x -=
                // 3, and the next draw puts that tick at 250.
                if (alls_x.get(position) > getWidth() / 2) {
                    off_x -= alls_x.get(position) - getWidth() / 2;
                } else {
                    off_x += getWidth() / 2 - alls_x.get(position);
                }
                invalidate();
                break;
        }
        // Returning true for every event keeps the later move and up events coming to this view.
        return true;
    }

    //限制滑动边界
    private void pdbianjie() {
        // max_off_x is the distance from the centre to the rightmost tick, and min_off_x is minus
        // the distance to the leftmost tick. Both use int arithmetic.
        float max_off_x = (datas.size() - datas.size() / 2 - 1) * unit * getWidth() / (unit * 5 - 1);
        float min_off_x = (-datas.size() / 2 * unit) * getWidth() / (unit * 5 - 1);
        // These two checks keep off_x between -max_off_x (rightmost tick at centre) and -min_off_x
        // (leftmost tick at centre).
        if (-off_x > max_off_x) {
            off_x = -max_off_x;
        }
        if (-off_x < min_off_x) {
            off_x = -min_off_x;
        }
    }

    private int reachPosition() {
        int position = 0;
        // The search starts at one tick spacing. If no tick is closer than that, the result stays
        // 0. On equal distances, the first key in HashMap order wins.
        float min = getWidth() / (unit * 5 - 1);
        for (Integer i : alls_x.keySet()) {
            if (min > Math.abs(alls_x.get(i) - getWidth() / 2)) {
                position = i;
                min = Math.abs(alls_x.get(i) - getWidth() / 2);
            }
        }
        return position;
    }

    private float reachValue() {
        int position = reachPosition();
        // position/unit rounds toward zero. At position -13 with unit 10, that gives the label one
        // left of centre, and then 3 × interval/10 is subtracted from it.
        float value = Float.parseFloat(datas.get(datas.size() / 2 + position / unit));
        if (position < 0) {
            value -= Math.abs(position) % unit * (interval / unit);
        } else {
            value += Math.abs(position) % unit * (interval / unit);
        }
        // Runs on every draw, so the listener also gets repeated values while nothing changes.
        if (listen != null) {
            listen.onChoice(value);
        }
        this.value = value;
        return value;
    }

    public void setDatas(float min, float max, float interval) {
        this.interval = interval;
        ArrayList<String> datas = new ArrayList<String>();
        // min is truncated, and the count goes up by interval as a float, so a step below one
        // moves on too. Whole labels have no decimal part. max is included only when it is
        // reached exactly.
        for (float i = (int) min; i <= max; i += interval) {
            datas.add(i == (int) i ? (int) i + "" : i + "");
        }
        this.datas = datas;
    }

    /**
     * Takes effect on the next draw and the next drag limit. Calling invalidate is left to the
     * caller.
     */
    public void setUnit(int unit) {
        this.unit = unit;
    }

    public ArrayList<String> getDatas() {
        return datas;
    }

    public void setOnListen(BackListen listen) {
        this.listen = listen;
    }

    public float getValue() {
        return value;
    }

    public interface BackListen {
        void onChoice(float value);
    }
}
