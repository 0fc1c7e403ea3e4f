/*
 * Draws a one-line title that scrolls left as a marquee when it is wider than the screen less 135
 * pixels. The marquee draws the text twice with a gap between the copies. init must run before
 * drawing: it sets the paint, measures the text and decides whether it overflows. startScroll and
 * stopScroll toggle isStarting and ask for a redraw, and while scrolling, onDraw moves step on by
 * SPEED and schedules its own next frame. Focus callbacks pass only gains to the superclass, and
 * isFocused always reports true.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;

public class TmMarqueeView extends AppCompatTextView {
    private  float textLength = 0f;//文字长度

    /**
     * The gap drawn between the two copies of the text in overText.
     */
    private static final String SPACE_STR = "              ";
    private  float spaceTextLength = 0f;// 空格字符长度

    private  float viewWidth = 0f;//宽度
    private  float step = 0f;//滚动偏移

    private  float y = 0f;//绘制文字的y坐标

    private static final int SPEED = 3;//文字速度
    private  float temp_view_plus_text_length = 0.0f;//开始(text未出现)
    private  float temp_view_plus_two_text_length = 0.0f;//结束(text消失)
    public  boolean isStarting = false;// 是否开始滚动
    private  Paint paint = null;// 画笔
    private  String text = "";
    private String overText = "";// 最终拼接要滚动的字符串
    private float overTextLength = 0f;// 拼接字符串的总长度
    private boolean isFirstScrolled = false;

    private boolean isOverFlowed;
    public TmMarqueeView(Context context) {
        super(context);
    }

    public TmMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TmMarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * Measures the current text, so it must run after the text is set. When windowManager is
     * given, the display width replaces getWidth, which is 0 before layout.
     */
    public void init(WindowManager windowManager) {
        paint = getPaint();
        try {
            // A missing color and an unparseable one both end in grey #424242, since parseColor
            // throws IllegalArgumentException and the catch below sets the grey.
            if (!TextUtils.isEmpty(ServerConfig.itemTitleTextColor)) {
                paint.setColor(Color.parseColor(ServerConfig.itemTitleTextColor));
            }else {
                paint.setColor(Color.parseColor("#424242"));
            }
        }catch (Exception e) {
            e.printStackTrace();
            paint.setColor(Color.parseColor("#424242"));
        }
        paint.setTextSize(UIUtils.dip2px(getContext(), 16));
        text = getText().toString();
        textLength = paint.measureText(text);

        viewWidth = getWidth();
        if (windowManager != null) {
            Display defaultDisplay = windowManager.getDefaultDisplay();
            viewWidth = defaultDisplay.getWidth();
        }
        // With a 1080 px display, text wider than 945 px counts as overflowing and will scroll.
        if (textLength > viewWidth - 135) {
            isOverFlowed = true;
            spaceTextLength = paint.measureText(SPACE_STR);
            overText = text + SPACE_STR + text;
            overTextLength = 2 * textLength + spaceTextLength;
        }else {
            isOverFlowed = false;
        }
        // Because step starts at textLength, the first scrolling frame already shows the gap and
        // the second copy, with the first copy off to the left.
        step = textLength;
        temp_view_plus_text_length = viewWidth + textLength;
        temp_view_plus_two_text_length = viewWidth + textLength * 2;
        // The baseline is approximated as the text size plus the top padding.
        y = getTextSize() + getPaddingTop();
    }

    public void startScroll() {
        // Does nothing when the text fits. step is not reset, so scrolling resumes where it
        // stopped.
        if (isOverFlowed) {
            isStarting = true;
            isFirstScrolled = false;
            invalidate();
        }
    }

    public void stopScroll() {
        isStarting = false;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // When not scrolling, or when the text fits, the text is drawn once at the left edge and
        // no further frame is scheduled.
        if (!isStarting || !isOverFlowed){
            canvas.drawText(text, 0, y, paint);
        }else {
            step += SPEED;
            // Worked case: viewWidth 1080, textLength 1200 and a 200 px gap give overTextLength
            // 2600 and tempLimit 1520. When step lands in 1518 to 1520, the end of the second copy
            // has reached the right edge. step then jumps to 120, where the end of the first copy
            // sits at the right edge, so the picture does not change.
            if (step >= overTextLength) {
                step = 0;
            }else {
                int tempLimit = (int) (overTextLength - viewWidth);
                if (step <= tempLimit) {
                    if (step >= tempLimit - SPEED + 1) {
                        step = textLength - viewWidth ;
                    }
                }
            }

            canvas.drawText(overText, -step, y, paint);

            // Frames pause 2 s at step 0, and when step is within one SPEED of textLength plus the
            // gap (1398 to 1400 in the case above), where the second copy starts at the left edge.
            // Every other frame follows 20 ms later.
            if (step == 0) {
                postInvalidateDelayed(1000 * 2);
            }else if (step <= (textLength + spaceTextLength) && step >= (textLength + spaceTextLength - SPEED + 1)) {
                postInvalidateDelayed(1000 * 2);
            }else {
                postInvalidateDelayed(20);
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Only focus gains reach the superclass; losses are dropped.
        if(focused){
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if(hasWindowFocus){
            super.onWindowFocusChanged(hasWindowFocus);
        }
    }
    @Override
    public boolean isFocused() {
        return true;
    }


}
