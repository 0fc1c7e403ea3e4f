package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class DisPatchViewPager extends ViewPager {
    private UserActionListener actionListener;

    public void setActionListener(UserActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public DisPatchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisPatchViewPager(Context context) {
        super(context);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action){
            // DOWN falls through to MOVE, so onActionDown fires on the first touch and again on
            // every move. CANCEL, sent when a parent takes the drag, ends the touch like UP.
            // Multi-touch pointer actions hit default.
            case MotionEvent.ACTION_DOWN:

            case MotionEvent.ACTION_MOVE:
                if(actionListener != null) {
                    actionListener.onActionDown();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if(actionListener != null) {
                    actionListener.onActionUp();
                }
                break;
            default:
                break;
        }
        // Every event still goes to the ViewPager, so paging is unaffected.
        return super.dispatchTouchEvent(ev);
    }

    public interface UserActionListener {
        void onActionDown();
        void onActionUp();
    }
}
