/*
 * Draws a line chart with one column per label, fills the area under the line and marks each point
 * with a bitmap. A worker thread moves a sweep line (dt_y) up from the baseline and calls
 * postInvalidate every 50 ms, so the fill and markers appear from the bottom up. Lifting a touch
 * near a point selects it, and it is redrawn with a highlighted marker and a label. Texts, values
 * and imgs must be set before the view draws. setDatas stops the running sweep, and the next
 * onDraw starts a new one.
 */
package com.pelmetor.chenlovellbracelet.view.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 在自定义控件里是可以使用Handler，Thread,TimeTask来间隔更新。
 * 1.在自定义控件里使用Thread,该线程每秒执行20次，通知控件刷新并动态改变某个值。在Thread的线程里去调用postInvalidate()会刷新自身
 *
 * 更新自己使用invalidate()-->主线程，或postInvalidate()-->异步通知重绘(work thread)
 */
public class MyDataDiagram extends View {
    /**
     * Created lazily in onDraw and shared by every drawing helper, each of which sets the color it
     * needs before drawing.
     */
    Paint paint;
    int color1 = Color.parseColor("#33ffffff");//辅助线 半透明白色
    int color2 = Color.parseColor("#fcfcfd");//文字白色
    int color3 = Color.parseColor("#01f9fc");
    int color4 = Color.parseColor("#4239b0e7");
    ArrayList<String> texts;
    ArrayList<String> toptexts;
    ArrayList<Integer> values;
    ArrayList<Bitmap> imgs;
    int values_max;//最大值，控制y轴坐标
    int values_count;
    /**
     * Rebuilt by each drawLineChart with one entry per label, in label order, so an index from
     * onTouchEvent matches texts, values and select.
     */
    ArrayList<float[]> point;//使用list来保存 产生具体的点，用于触摸
    MyThread thread;
    /**
     * Fill above this y is clipped to it, and markers are drawn only for points below it. 9999
     * lies below every point of any shorter view, so no marker shows until a sweep sets dt_y.
     */
    int dt_y = 9999;//天的点的y坐标
    /**
     * Index of the highlighted point, or -1 for none. setValues and touches change it.
     */
    int select = -1;
    public MyDataDiagram(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyDataDiagram(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(paint==null){
            paint = new Paint();
            paint.setAntiAlias(true);//抗锯齿
            paint.setDither(true);//防抖动
        }
        drawBottom(canvas);
        // Only one sweep runs at a time; setDatas clears thread so that the next draw starts a
        // fresh sweep.
        if(thread==null){
            thread = new MyThread();
            thread.start();//启动线程 绘制每个点
        }
        drawLineChart(canvas);
    }
    //绘制底部，竖线和文字 每天哪一个点
    private void drawBottom(Canvas canvas) {
        // Example: width 700 with 7 labels gives k 100, with guides at x 50, 150, …, 650. At
        // height 300 the baseline sits at 300-40=260 and the labels are centered on y 288.
        int k = getWidth()/texts.size();//宽/天数 获取每个柱子的宽度
        for (int i = 0; i < texts.size(); i++) {
            paint.setColor(color1);//设置颜色写白
            canvas.drawLine(k/2+i*k,0,k/2+i*k+1,getHeight()-getHeight()/15*2,paint);
            drawText(canvas, new Rect(k/2+i*k,getHeight()-getHeight()/25,k/2+i*k+1,getHeight()-getHeight()/25), texts.get(i),10);
        }
        paint.setColor(color1);//横线白色
        canvas.drawLine(k/2,getHeight()-getHeight()/15*2,getWidth()-k/2,getHeight()-getHeight()/15*2+1,paint);
    }
    //绘制折线
    private void drawLineChart(Canvas canvas) {
        int k = getWidth()/texts.size();//通过获取控件的屏幕宽度 算出每个柱形的平分宽度值
        int size = texts.size();//获取底部天的数量
        point = new ArrayList<>();//初始化用于保存坐标的集合
        float x1,y1,x2,y2,x3,y3;
        int i=0;
        // Each pass draws two segments (i→i+1 and i+1→i+2) but adds only points i and i+1; point
        // i+2 is added as i on the next pass. With 7 labels the passes run at 0, 2, 4 and 6, and
        // the last pass adds point 6 and breaks.
        for(;i<texts.size();i+=2){
            x1 = k/2+i*k+0.5f;
            // A value of 0 lands on the baseline. Example: height 300, values_count 150 and value
            // 100 give (1-0.667)*300-40 = 60.
            y1 = (1 - values.get(i)*1.0f / values_count)*getHeight()-getHeight()/15*2;
            point.add(new float[]{x1,y1});//把x1，y1 添加到这个坐标列表点里
            if(i+1>=size){
                break;
            }
            x2 = k/2+(i+1)*k+0.5f;
            y2 = (1 - values.get(i+1)*1.0f / values_count)*getHeight()-getHeight()/15*2;
            point.add(new float[]{x2,y2});
            paint.setColor(color3);
            //画线
            canvas.drawLine(x1,y1,x2,y2,paint);
            paint.setColor(color4);
            Path path = new Path();//创建一个Path实例准备画上面线的阴影
            // Points above the sweep start the fill at dt_y, so the fill grows upward as dt_y
            // falls, while the line itself is always drawn at full height.
            if(y1<dt_y){
                path.moveTo(x1,dt_y);//移动该点到path起点
            }else{
                path.moveTo(x1,y1);//移动该点到path起点
            }
            if(y2<dt_y){
                path.lineTo(x2,dt_y);//连线到下一个点
            }else{
                path.lineTo(x2,y2);//连线到下一个点
            }

            path.lineTo(x2,getHeight()-getHeight()/15*2);//连线到底部横线
            path.lineTo(x1,getHeight()-getHeight()/15*2);//沿底部横线连回
            path.close();//绘制这些连接点 终点到起点
            canvas.drawPath(path, paint);//填充折线下方的阴影
            if(i+2>=size){
                break;
            }
            x3 = k/2+(i+2)*k+0.5f;
            y3 = (1 - values.get(i+2)*1.0f / values_count)*getHeight()-getHeight()/15*2;
            paint.setColor(color3);
            //画线
            canvas.drawLine(x2,y2,x3,y3,paint);
            paint.setColor(color4);
            path = new Path();//创建一个Path实例准备画上面线的阴影
            if(y2<dt_y){
                path.moveTo(x2,dt_y);//移动该点到path起点
            }else{
                path.moveTo(x2,y2);//移动该点到path起点
            }
            if(y3<dt_y){
                path.lineTo(x3,dt_y);//连线到下一个点
            }else{
                path.lineTo(x3,y3);//连线到下一个点
            }

            path.lineTo(x3,getHeight()-getHeight()/15*2);//连线到底部横线
            path.lineTo(x2,getHeight()-getHeight()/15*2);//沿底部横线连回
            path.close();//绘制这些连接点 终点到起点
            canvas.drawPath(path, paint);//填充折线下方的阴影
        }
        // color4 carries its own alpha, so full opacity is restored before the markers are drawn.
        paint.setAlpha(255);//不透明
        for(i=0;i<texts.size();i++){
            //绘制点的图片
            x1 = k/2+i*k+0.5f;
            y1 = (1 - values.get(i)*1.0f / values_count)*getHeight()-getHeight()/15*2;
            // A larger y is lower on screen, so only points the sweep has already passed get
            // markers.
            if(y1 > dt_y){
                drawImg(canvas, i,(int)x1, (int)y1);
            }

        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps the gesture coming to this view, so ACTION_UP
        // arrives. The first point within 50 px on both axes wins, and a miss keeps the old
        // selection.
        switch (event.getAction()){
            case MotionEvent.ACTION_UP://抬起
                for(int i=0;i<point.size();i++){
                    float[] f = point.get(i);
                    if(Math.abs(f[0]-event.getX())<=50&&Math.abs(f[1]-event.getY())<=50){
                        select = i;
                        invalidate();//在执行控件绘制的类中执行刷新
                        break;
                    }
                }
                break;
        }
        return true;
    }
    /**
     * 利用画笔的基本类和扩展类,还原文本的基本尺寸并且使文字居中显示
     *
     * @param canvas
     *            画布
     * @param targetRect
     *            文字居中的目标区域
     * @param text
     *            需要显示的文字
     * @param textsize_sp
     *            文字的大小sp
     */
    private void drawText(Canvas canvas, Rect targetRect, String text, int textsize_sp) {
        //字体大小
        int textsize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, textsize_sp,
                getContext().getResources().getDisplayMetrics());
        paint.setTextSize(textsize);
        paint.setColor(color2);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Centers the text's font box on the rect's vertical middle; callers pass zero-height
        // rects, so the text is centered on a single y.
        int baseline = (targetRect.bottom + targetRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, targetRect.centerX(), baseline, paint);
    }
    private void drawImg(Canvas canvas, int i, int x, int y) {
        // imgs needs at least three bitmaps: 2 for the selected point, 0 for a zero value and 1
        // for the rest. The selected point also shows its value, or its toptexts entry, height/15
        // above it.
        if(i==select){//选中
            canvas.drawBitmap(imgs.get(2),x-imgs.get(2).getWidth()/2,y-imgs.get(2).getHeight()/2,paint);
            if(toptexts==null){
                drawText(canvas, new Rect(x,y-getHeight()/15,x,y-getHeight()/15),String.valueOf(values.get(i)),9);
            }else{
                drawText(canvas, new Rect(x,y-getHeight()/15,x,y-getHeight()/15),toptexts.get(i),9);
            }
        }else{
            if(values.get(i)==0){
                canvas.drawBitmap(imgs.get(0),x-imgs.get(0).getWidth()/2,y-imgs.get(0).getHeight()/2,paint);
            }else{
                canvas.drawBitmap(imgs.get(1),x-imgs.get(1).getWidth()/2,y-imgs.get(1).getHeight()/2,paint);
            }
        }

    }
    public void setDatas(ArrayList<String> texts, ArrayList<Integer> values){

        setTexts(texts);
        setValues(values);
        // The running sweep is stopped so that only the new one moves dt_y.
        if(thread!=null){
            thread.close();
        }
        thread = null;
        invalidate();
    }
    public void setTexts(ArrayList<String> texts) {
        this.texts = texts;
    }
    public void setTexts(String[] strings) {
        ArrayList<String> texts = new ArrayList<>();
        for(int i=0;i<strings.length;i++){
            texts.add(strings[i]);
        }
        setTexts(texts);
    }

    public void setValues(ArrayList<Integer> values) {
        // With no positive value, values_max stays 0 and values_count 1, so every point lies on
        // the baseline instead of dividing 0 by 0.
        values_count = 1;
        values_max = 0;
        this.values = values;
        for(int i:values){
            if(values_max < i){
                values_max =  i;
                // Leaves headroom of half the max: a max of 10 gives 15, so the highest point sits
                // two thirds of the way up the scale.
                values_count = values_max*3/2;
            }
        }
        // The first index that holds the max starts out selected.
        for(int i=0;i<values.size();i++){
            if(values.get(i)==values_max){
                select = i;
                break;
            }
        }
    }
    public void setValues(int[] ints) {
        ArrayList<Integer> list=new ArrayList<>();
        for(int i=0;i<ints.length;i++){
            list.add(ints[i]);
        }
        setValues(list);
    }
    public void setImgs(ArrayList<Bitmap> imgs) {
        this.imgs = imgs;
    }
    public void setColor(int color3, int color4) {
        this.color3 = color3;
        this.color4 = color4;
    }
    public void setToptexts(ArrayList<String> toptexts) {
        this.toptexts = toptexts;
    }
    class MyThread extends Thread{
        boolean isok = true;
        @Override
        public void run() {
            super.run();
            isok = true;//确保每个线程都是true
            //每执行一次线程都需要重新赋值 height/15*2
            // max is the y of the highest point.
            int max = (int) ((1 - values_max * 1.0f / values_count)*getHeight()-getHeight()/15*2);
            dt_y = getHeight()-getHeight()/15*2;//天的点的y坐标
            // The loop stops when dt_y passes above max, so every point's image shows, or when
            // close() clears isok.
            while(dt_y>= max&&isok){
                // Example: baseline 260 with max 60. The checks at 260, 235, …, 60 pass, so after
                // 9 steps (about 450 ms) dt_y is 35 and the loop ends.
                dt_y -= 25;
                postInvalidate();//刷新
                try {
                    sleep(50);//窗口休眠50毫秒
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        /**
         * Called from setDatas. Resetting dt_y hides all markers until the new thread sets dt_y to
         * the baseline.
         */
        public void close(){
            isok = false;
            thread = null;
            dt_y = 9999;//天的点的y坐标
        }
    }
}
