/*
 * A TextView that paints a solid band behind its text, with both band and text rotated 315 degrees
 * about the view's centre, so the label reads as a diagonal ribbon. The band's colour comes from
 * setFontBackgroundColor and defaults to opaque black.
 */
package com.evvovik.sycircle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

//自定义TextView
public class RotateTextView extends TextView {

	public RotateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public RotateTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}
	/**
	 * Built once, on the first draw, from the measured width and text size at that moment, and
	 * never rebuilt afterwards.
	 */
	private Paint mPaint = null;
	private Rect mRect = null;
	
	/**
	 * Shifts the canvas up and left by 0.9 times the text size, rotates it, and draws the band in
	 * a saved and restored layer. It then lets TextView draw the text on the same rotated canvas.
	 */
	@Override  
    protected void onDraw(Canvas canvas) {  
        
        //获取字体的大小  
        float fontHeight = getPaint().getTextSize();  
        //初始化用于绘制背景的画笔对象  
        if(null == mPaint)
        {
        	mPaint = new Paint();           
            mPaint.setAntiAlias(true);  
            mPaint.setColor(Color.GREEN);
            // The band runs from minus one width to twice the width, so it still covers the
            // corners after rotation, and is 1.22 times the text size tall. For example, width 100
            // and text size 20 give Rect(-100, 0, 200, 24).
            mRect = new Rect(-getMeasuredWidth(), 0, getMeasuredWidth() * 2, (int)(fontHeight + fontHeight * 0.22));          
        }
        //进行颜色设置
        mPaint.setColor(color);

        //进行位置的调整，便于绘图  
        canvas.translate(-(int)(fontHeight * 0.9), -(int)(fontHeight * 0.9));  
        //旋转绘图方向为315度  
        canvas.rotate(315,getMeasuredWidth()/2, getMeasuredHeight()/2);  

        //保存当前画布状态
        canvas.save();  
        //进行位置的调整
        canvas.translate(0, (float)(getMeasuredWidth() - fontHeight * 3.11));
        //进行背景的绘制
        canvas.drawRect(mRect, mPaint);  
        //进行图层的回滚
        canvas.restore();  
        //调用父类的进行绘图，便于绘制文字
        super.onDraw(canvas);  
    }  
	
	/**
	 * Read on every draw, so a new colour appears on the next redraw; the setter doesn't request
	 * one itself.
	 */
	private int color = 0xff000000;
	
	//设置背景颜色
	public void setFontBackgroundColor(int color){
		this.color = color;
	}
	

}
