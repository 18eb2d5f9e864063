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
import com.callemex.framework.bracelet.model.HealthData_Sleep_Item;

import java.util.ArrayList;

public class MyHistogramView extends View {
    Paint paint;
    ArrayList<HealthData_Sleep_Item> datas;
    /**
     * Summed while it is 0, so once for each data set: setData resets it.
     */
    int count_minute;
    /**
     * Each status sets a bar height: 1 is full height, 2 is 90% and any other status is 80%.
     */
    final float height1 = 1.0f;//状态1的高度百分比
    final float height2 = 0.9f;//状态2的高度百分比
    final float height3 = 0.8f;//其它
    final int color1 = Color.parseColor("#7dcbfa");//状态1颜色
    final int color2 = Color.parseColor("#3ca0dc");//状态2颜色
    final int color3 = Color.parseColor("#357acf");//其它状态颜色
    VerticalThread vt;
    ArrayList<Integer> thread_datas;
    boolean thread_bool = true;
    public MyHistogramView(Context context, AttributeSet attrs) {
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
        if(datas==null){
            drawText(canvas, new Rect(getWidth()/2,getHeight()/2,getWidth()/2,getHeight()/2)
                    ,getContext().getString(R.string.nodate),12);
        }else{
            if(count_minute == 0){//只计算一次
                for(HealthData_Sleep_Item i:datas){
                    count_minute += i.getDurations();
                }
            }
            // Starts one growth animation per data set, with every bar at height 0.
            if(thread_bool){
                vt = new VerticalThread();
                thread_datas = new ArrayList<>();
                for(int i =0;i< datas.size();i++){
                    thread_datas.add(0);
                }
                vt.start();
                thread_bool = false;
            }
            int start_x = 0;
            for(int i = 0;i< datas.size();i++){
                HealthData_Sleep_Item data = datas.get(i);
                // Multiplying before dividing keeps short items from becoming 0 px. Example: 30 of
                // 480 minutes at width 960 gives 60 px. Rounding down can leave a gap at the right
                // edge.
                // All-zero durations give no width instead of a division by zero.
                int width = count_minute == 0 ? 0 : data.getDurations()*getWidth()/count_minute;
                if(data.getSleep_status()==1){
                    paint.setColor(color1);
            }else if(data.getSleep_status()==2){
                paint.setColor(color2);
            }else{
                    paint.setColor(color3);
                }
                // Bars grow upward from the bottom edge by their current animated height.
                canvas.drawRect(start_x,getHeight()-thread_datas.get(i),start_x+width,getHeight(),paint);
                start_x += width;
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
    public void setData(ArrayList<HealthData_Sleep_Item> datas) {
        this.datas = datas;
        count_minute = 0;
        if(vt!=null){
            vt.close();
        }
        // Stops the running animation. thread_bool makes the next draw start a new one.
        thread_bool = true;
        invalidate();
    }
    class VerticalThread extends Thread{
        boolean flag = true;
        @Override
        public void run() {
            super.run();
            // The thread keeps the lists it was started with, so a later setData cannot change
            // them under it.
            ArrayList<HealthData_Sleep_Item> datas = MyHistogramView.this.datas;
            ArrayList<Integer> thread_datas = MyHistogramView.this.thread_datas;
            int size = datas.size();
            // The tallest target height met so far. Status 1 need not occur in the data.
            int max = 0;
            while(flag){
                for(int i=0;i<size;i++){
                    int d;//数据
                    if(datas.get(i).getSleep_status()==1){
                        d = (int) (getHeight()*height1);//数据
                    }else if(datas.get(i).getSleep_status()==2){
                        d = (int) (getHeight()*height2);//数据
                    }else{
                        d = (int) (getHeight()*height3);//数据
                    }
                    max = Math.max(max, d);
                    int td = thread_datas.get(i);//当前线程数值
                    // Each pass raises every bar by 1 px toward its target, with 2 ms between
                    // passes.
                    if(td < d){
                        thread_datas.set(i,td+1);
                    }
                    // This compares the height from before the increment. The run ends once the
                    // tallest bar has reached its height.
                    if(td == max){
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
                        // After a 1 s pause the flag is cleared, so the next redraw restarts the
                        // growth from 0. A thread that setData stopped leaves it to the growth of
                        // the new data set.
                        if(vt == this){
                            thread_bool = true;
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        public void close(){
            flag = false;
            vt = null;
        }
    }
}
