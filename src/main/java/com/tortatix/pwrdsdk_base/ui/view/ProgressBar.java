/*
 * An image view used as a spinner. onDraw stretches the view's background drawable over the
 * current width and height. start turns the whole view about its centre with a linear rotation,
 * and stop clears that rotation.
 */
package com.tortatix.pwrdsdk_base.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.appcompat.widget.AppCompatImageView;

public class ProgressBar extends AppCompatImageView {

    private Context context;
    private Paint paint = null;
    private Drawable background = null;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private RotateAnimation animation;


    public ProgressBar(Context context){
        super(context);
        this.context = context;
        initPaint();
    }

    public ProgressBar(Context context, AttributeSet set){
        super(context, set);
        this.context = context;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        setFocusable(true);
    }

    @Override
    //绘图
    protected void onDraw(Canvas canvas) {
        // The background is drawn after super.onDraw, so it lands on top of the image content.
        super.onDraw(canvas);
        //清空新
        canvas.drawColor(Color.TRANSPARENT);

        //获取背景
        background = this.getBackground();
        // Width and height follow the view's current size, so a resized view draws its background
        // at the new size.
        if (viewWidth != this.getWidth()) {
            viewWidth = this.getWidth();
        }
        if (viewHeight != this.getHeight()) {
            viewHeight = this.getHeight();
        }
        // With no background, only what super.onDraw drew appears.
        if (background != null) {
            //设置Drawable宽高，宽高设置为View的宽高,左上角为(0,0)。
            background.setBounds(0, 0, viewWidth, viewHeight);
            //执行Draw
            background.draw(canvas);
        }
    }

    public void start(){
        this.setVisibility(VISIBLE);
        // The int arithmetic gives 360,000,000 degrees here and 1,400,000,000 ms below, both
        // within int range. That is about 0.257 degrees per ms, or one full turn every 1.4
        // seconds.
        animation = new RotateAnimation(0,1000*360*1000,
                RotateAnimation.RELATIVE_TO_SELF,0.5f,
                RotateAnimation.RELATIVE_TO_SELF,0.5f);
        animation.setDuration(1000*1400*1000);
        animation.setInterpolator(new LinearInterpolator());
        // Fill-after keeps the last angle once the animation ends instead of snapping back to
        // zero.
        animation.setFillAfter(true);
        startAnimation(animation);
    }

    /**
     * Only the animation is cleared; the visibility that start set stays VISIBLE.
     */
    public void stop(){
        clearAnimation();
    }
}
