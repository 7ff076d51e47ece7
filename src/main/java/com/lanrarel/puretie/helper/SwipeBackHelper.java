/*
 * Gives an activity swipe-to-go-back by passing each touch event through addSwipeBackSupport. A
 * fast rightward move with little vertical speed turns swiping on. After that, each move shifts
 * the window's decor view by the finger's horizontal travel and disables the views so the drag
 * fires no clicks. On release, the activity finishes if the view has moved far enough; otherwise
 * it animates back to x = 0 and the views are re-enabled. originX and canSwipe carry over between
 * calls, so events must arrive in order, starting with ACTION_DOWN.
 */
package com.lanrarel.puretie.helper;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;

import com.lanrarel.puretie.utils.ScreenUtil;

/**
 * 滑动返回Helper
 */
public class SwipeBackHelper {

    private VelocityTracker velocityTracker;//速度追踪器
    private float originX;
    private float distanceX;
    /**
     * Divides the screen width: a release finishes the activity once the decor view's x exceeds
     * width / finishFactor.
     */
    private double finishFactor;
    private View decorView;
    private boolean canSwipe;
    private Context activityContext;
    private int duration;
    /**
     * In pixels per second, from computeCurrentVelocity(1000); a leftward velocity is negative and
     * never passes this test.
     */
    private int swipexVelocity;
    /**
     * Vertical speed must stay below this, so mostly vertical scrolls never start a swipe.
     */
    private int swipeyVelocity;


    public SwipeBackHelper(View decorView, Context activityContext) {
        this.decorView = decorView;
        this.activityContext = activityContext;
        velocityTracker = VelocityTracker.obtain();
        finishFactor = 5;   //滑动结束参数
        duration = 300;
        swipexVelocity = 1350;
        swipeyVelocity = 400;
    }

    /**
     * 添加滑动返回支持
     *
     * @param ev
     * @return
     */
    public boolean addSwipeBackSupport(MotionEvent ev) {

        int action = ev.getAction();

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // Every event is added, ACTION_DOWN included, so the velocity covers the whole gesture.
        velocityTracker.addMovement(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                originX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                velocityTracker.computeCurrentVelocity(1000);//计算手指滑动的速度 参数为得出的速度的时间单位算起
                float xVelocity = velocityTracker.getXVelocity();   //获取速度
                float yVelocity = Math.abs(velocityTracker.getYVelocity());

                // Once set, canSwipe stays true for the rest of the gesture even if the finger
                // slows, until the release branch clears it.
                if (xVelocity > swipexVelocity && yVelocity < swipeyVelocity) {
                    canSwipe = true;
                }
                if (canSwipe) {
                    disableView(decorView); //禁止以免引发点击事件
                    distanceX = ev.getX() - originX;
                    // originX moves with the finger each step, so distanceX is the step's change,
                    // not the total. Example: the finger goes from 100 to 130, so the view shifts
                    // by 30.
                    originX = ev.getX();
                    decorView.setX(decorView.getX() + distanceX); //注意修改的是decorView.x，要通过整个Activity的decorView控制!
                }
                break;
            case MotionEvent.ACTION_UP:
                // Example: with width 1080 and factor 5, a release past x = 216 finishes the
                // activity.
                if (decorView.getX() * finishFactor > ScreenUtil.getScreenWidth(activityContext)) {  //设置滑动触发滑动结束参数
                    endActivity(); //滑动返回

                } else {
                    // If swiping never started, nothing moved, so there is nothing to animate back
                    // or re-enable.
                    if (canSwipe) {
                        backToOrigin();
                        canSwipe = false;
                        enableView(decorView);
                    }
                }
                break;
            default:
        }
        // Also true on the release that finishes the activity, because that branch leaves canSwipe
        // set.
        return canSwipe;    //在dispatchTouchEvent中返回,true则需将事件拦截(return true)
    }

    /**
     * 禁用view本身及其所有子view
     *
     * @param view
     */
    private void disableView(View view) {
        view.setEnabled(false);
        view.setClickable(false);
        // Recurses depth-first through every descendant of the decor view.
        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            for (int i = 0; i < parent.getChildCount(); i++) {
                disableView(parent.getChildAt(i));
            }
        }
    }

    /**
     * 恢复view本身及其所有子view
     *
     * @param view
     */
    private void enableView(View view) {
        view.setEnabled(true);
        view.setClickable(true);

        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            for (int i = 0; i < parent.getChildCount(); i++) {
                enableView(parent.getChildAt(i));
            }
        }
    }

    /**
     * 回到原点起始位置
     */
    private void backToOrigin() {
        // Animates the "x" property to 0 over duration milliseconds, undoing the offset that the
        // moves built up.
        ObjectAnimator backOrigin = ObjectAnimator.ofFloat(decorView, "x", 0);
        backOrigin.setDuration(duration);
        backOrigin.start();
    }

    /**
     * 结束Activity
     */
    private void endActivity() {
        ((Activity)activityContext).finish();
    }

    public double getFinishFactor() {
        return finishFactor;
    }

    /**
     * A larger factor shortens the distance needed to finish; 5 means one fifth of the screen
     * width.
     */
    public void setFinishFactor(double finishFactor) {
        this.finishFactor = finishFactor;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getSwipexVelocity() {
        return swipexVelocity;
    }

    public void setSwipexVelocity(int swipexVelocity) {
        this.swipexVelocity = swipexVelocity;
    }
}
