/*
 * Draws a scale of 97 ticks centered in the view and a bar for each data value above the ticks,
 * with the bars growing from zero in an animation. onDraw draws the scale first, and that step
 * fills map with the tick x positions the bars use. A VerticalThread raises the per-bar values in
 * thread_datas and posts redraws. setDatas stops that thread and arms a new animation for the next
 * draw.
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

import com.pelmetor.chenlovellbracelet.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyDiagramView extends View {
    Paint paint;
    final int color1 = Color.parseColor("#fd3d02");//中间垂直
    final int color2 = Color.parseColor("#2597f5");//侧面垂直 每小时
    final int color3 = Color.parseColor("#03f5f6");//数据柱颜色
    ArrayList<Integer> datas;
    int data_max;
    /**
     * The current animation thread. A VerticalThread compares itself against this field to learn
     * whether it has been replaced.
     */
    VerticalThread vt;
    /**
     * Maps tick keys -48..48 to tick center x. drawBottomLine fills it on every draw before
     * drawVertical reads it.
     */
    HashMap<Integer,Float> map = new HashMap<>();
    /**
     * Animated value for each bar. It starts at 0 and the thread raises it toward the real value.
     */
    ArrayList<Integer> thread_datas;
    /**
     * When true, the next drawVertical starts a new animation.
     */
    boolean thread_bool = true;
    public MyDiagramView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(paint==null){
            paint = new Paint();
            paint.setAntiAlias(true);//抗锯齿
            paint.setDither(true);//防抖动
        }
        drawBottomLine(canvas);//绘制底部垂直线条
        drawVertical(canvas);//绘制中间垂直
    }
    //绘制底部垂直线条 中间矩形宽高 颜色1 侧面每小时矩形宽高 颜色2
    private void drawBottomLine(Canvas canvas) {
        // Ticks are width/200 square and spaced width/100 apart. Example: width 1000 gives 5 px
        // ticks 10 px apart, center 500, key -48 at x 20 and key 48 at x 980. text_k, about 46.3
        // px here, is the label band under the ticks.
        float zfx_width = getWidth()/200f;
        float zfx_height = getWidth()/200f;
        float text_k = getWidth()/21.6f;
        paint.setColor(color1);
        paint.setStyle(Paint.Style.FILL);//填充

        canvas.drawRect(getWidth()/2-zfx_width/2,getHeight()-zfx_height-text_k
                ,zfx_width/2+getWidth()/2,getHeight()-text_k,paint);
        drawText(canvas, new Rect((int) (getWidth()/2-text_k*2), (int) (getHeight()-text_k),
                (int)(getWidth()/2+text_k*2),getHeight()), "12",10);
        map.put(0,(float) (getWidth()/2));
        for(int i=1;i<=48;i++){//左侧刻度
            // Every 8th tick is drawn in color1 with a label. Labels run 10 down to 0 on the left
            // and 14 up to 24 on the right in steps of 2, with 12 at the center.
            if(i%8==0){
                drawText(canvas, new Rect((int) (getWidth()/2-i*zfx_width*2-text_k*2)
                        , (int) (getHeight()-text_k),
                                (int)(getWidth()/2-i*zfx_width*2+text_k*2),getHeight())
                        , (12-i/8*2)+"",10);
                paint.setColor(color1);
            }else{
                paint.setColor(color2);
            }
            canvas.drawRect(getWidth()/2-zfx_width/2-i*zfx_width*2,getHeight()-zfx_height-text_k
                    ,getWidth()/2+zfx_width/2-i*zfx_width*2,getHeight()-text_k,paint);
            map.put(-i,getWidth()/2-i*zfx_width*2);
        }
        for(int i=1;i<=48;i++){//右侧刻度
            if(i%8==0){
                drawText(canvas, new Rect((int) (getWidth()/2+i*zfx_width*2-text_k*2)
                        , (int) (getHeight()-text_k),
                                (int)(getWidth()/2+i*zfx_width*2+text_k*2),getHeight())
                                , (i/8*2+12)+"",10);
                paint.setColor(color1);
            }else{
                paint.setColor(color2);
            }
            canvas.drawRect(getWidth()/2-zfx_width/2+i*zfx_width*2,getHeight()-zfx_height-text_k
                    ,getWidth()/2+zfx_width/2+i*zfx_width*2,getHeight()-text_k,paint);
            map.put(i,getWidth()/2+i*zfx_width*2);
        }
    }
    private void drawVertical(Canvas canvas) {
        if(datas==null){
            drawText(canvas, new Rect(getWidth()/2,getHeight()/2,getWidth()/2,getHeight()/2)
                    ,getContext().getString(R.string.nodate),12);
        }else{
            paint.setColor(color3);
            for(Integer i:datas){
                // setDatas resets data_max, so it is the largest value of the current data set.
                if(i> data_max){
                    data_max = i;
                }
            }
            if(thread_bool){
                vt = new VerticalThread();
                thread_datas = new ArrayList<>();
                for(Integer i: datas){
                    thread_datas.add(0);
                }
                vt.start();
                thread_bool = false;
            }

            float zfx_width = getWidth()/200f;
            for(int i =0;i<datas.size();i++){
                // Index i uses key i-48, so index 0 is the leftmost tick and index 96 the
                // rightmost.
                float x = map.get(i-48);
                float value = thread_datas.get(i);//当前线程数值
                // A value equal to data_max puts the top at 0. For example, 50 of 200 gives
                // percent 0.75, so the bar covers about the lower quarter of the area above the
                // ticks.
                float percent = 1-value / data_max;
                canvas.drawRect(x-zfx_width/2,(getHeight()-getWidth()/21.6f-zfx_width)*percent
                        ,x+zfx_width/2,getHeight()-getWidth()/21.6f-zfx_width*2,paint);
            }
        }
    }
    private void drawText(Canvas canvas, Rect targetRect, String text, int textsize_sp) {
        //字体大小
        int textsize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, textsize_sp,
                getContext().getResources().getDisplayMetrics());
        paint.setTextSize(textsize);
        paint.setColor(Color.parseColor("#fbfdfd"));
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        int baseline = (targetRect.bottom + targetRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, targetRect.centerX(), baseline, paint);
    }
    public void setDatas(ArrayList<Integer> datas) {
        this.datas = datas;
        data_max = 0;
        if(vt!=null){
            vt.close();
        }
        thread_bool = true;
        invalidate();
    }
    class VerticalThread extends Thread{
        boolean flag = true;

        @Override
        public void run() {
            super.run();
            // The thread keeps the lists it was started with, so a later setDatas cannot change
            // them under it. The size is read once, when the thread starts.
            ArrayList<Integer> datas = MyDiagramView.this.datas, thread_datas = MyDiagramView.this.thread_datas;
            int size = datas.size();
            // Each pass raises every unfinished bar by 1, then redraws and sleeps 2 ms, so all
            // bars grow at the same pace and smaller ones stop earlier. The loop stops when a
            // bar's value before the increment equals data_max. Example: data_max 200 takes about
            // 200 passes, so at least 400 ms.
            while(flag){
                for(int i=0;i<size;i++){
                    int d = datas.get(i);//数据
                    int td = thread_datas.get(i);//当前线程数值
                    if(td < d){
                        thread_datas.set(i,td+1);
                    }
                    if(td == data_max){
                        flag = false;
                        break;
                    }
                }
                try {
                    if(flag){
                        postInvalidate();
                        sleep(2);
                    }else{
                        sleep(1000);
                        // After a 1 s pause the flag is cleared, so the next redraw starts the
                        // animation again from zero. A thread that setDatas stopped leaves it to the
                        // animation of the new data set.
                        if(vt == this){
                            thread_bool = true;
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        /**
         * Stops the loop at its next check. Clearing vt makes the vt == this test fail, so a
         * stopped thread does not re-arm the animation.
         */
        public void close(){
            flag = false;
            vt = null;
        }
    }
}
