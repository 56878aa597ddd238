/*
 * An auto-advancing image carousel. init builds one full-stretch ImageView per resource id, wraps
 * them in MyViewPagerAdapter, and installs a touch listener and a handler. start() posts a
 * runnable that, every `time` ms, sends a message to a weakly-referencing handler, which moves to
 * the next page and wraps to 0 after the last one; stop() removes that runnable. Any touch pauses
 * advancing through isPlay until the finger lifts, and a short, nearly stationary tap is reported
 * to MyViewPagerClick with the current index. init must run with a non-empty list before start()
 * does anything, because mHandler stays null until then.
 */
package com.renvonor.jysstore.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 类功能说明 图片轮播controller
 */
public class MyViewPager extends ViewPager {

    MyViewPagerAdapter adapter;
    MyViewPagerClick click;
    Context context;
    ArrayList<View> arrayList;
    /**
     * Touch-down coordinates, compared against each move event to decide whether the gesture is
     * still a tap.
     */
    float MoveX;
    float MoveY;
    boolean isClick = true;
    /**
     * System.nanoTime() readings at touch-down and touch-up, used to time the tap.
     */
    long fir_time;
    long last_time;
    /**
     * Cleared on every touch event and set again on ACTION_UP, so the handler skips advancing
     * while a finger is down.
     */
    boolean isPlay = true;
    /**
     * Used as the message `what` code, so handleMessage reacts only to messages sent by the
     * runnable.
     */
    int start = 100;
    boolean isStartRight = true;

    /**
     * 轮播时候间隔时间
     */
    private long time = 5000;

    private MyHandler mHandler;

    /**
     * Sends one advance message and then re-posts itself, which produces the repeating cycle until
     * stop() removes it.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(start);
                mHandler.postDelayed(runnable, time);
            }
        };

    };

    /**
     * Holds the pager through a WeakReference, so queued messages and delayed runnables do not
     * keep a detached pager alive.
     */
    private static class MyHandler extends Handler {
        WeakReference<MyViewPager> mViewPager;

        public MyHandler(MyViewPager viewPager) {
            mViewPager = new WeakReference<>(viewPager);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mViewPager != null) {
                MyViewPager theViewPager = mViewPager.get();

                if (theViewPager != null && msg.what == theViewPager.start && theViewPager.isPlay) {

                    // Wraps from the last page back to 0. adapter is set here because mHandler is
                    // only created after setAdapter in init.
                    if (theViewPager.getCurrentItem() + 1 == theViewPager.adapter.getCount()) {
                        theViewPager.setCurrentItem(0, true);
                    } else {
                        theViewPager.setCurrentItem(theViewPager.getCurrentItem() + 1, true);
                    }
                }
            }
        }
    }

    public void init(Context context, List<Integer> imgIds) {
        this.context = context;
        // On a null or empty list, neither the adapter nor mHandler is created, so start() and
        // stop() remain no-ops.
        if (imgIds == null || imgIds.size() <= 0) {
            return;
        }
        int imgLen = imgIds.size();
        this.arrayList = new ArrayList<View>();
        // 因为这张图片是广告用的，所以对它进行处理。保证它会占满屏幕的
        for (int i = 0; i < imgLen; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(imgIds.get(i));

            arrayList.add(imageView);
        }
        adapter = new MyViewPagerAdapter(arrayList);
        setAdapter(adapter);

        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Any touch event pauses auto-advance, not only ACTION_DOWN.
                isPlay = false;
                float X = arg1.getX();
                float Y = arg1.getY();
                switch (arg1.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // Asks the parent not to intercept the gesture, but only when more than
                        // one child view is attached, so the pager keeps horizontal swipes.
                        if (MyViewPager.this.getChildCount() > 1)
                            MyViewPager.this.getParent().requestDisallowInterceptTouchEvent(true);
                        fir_time = System.nanoTime();

                        MoveX = X;
                        MoveY = Y;

                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (MyViewPager.this.getChildCount() > 1)
                            MyViewPager.this.getParent().requestDisallowInterceptTouchEvent(true);
                        int moveX = (int) (MoveX - X);
                        int moveY = (int) (MoveY - Y);
                        // Squared distance over 100 means more than 10 px of movement; for example
                        // dx=6, dy=9 gives 36+81=117, so the gesture stops counting as a tap.
                        if ((moveX * moveX + moveY * moveY) > 100) {
                            isClick = false;
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        last_time = System.nanoTime();
                        // Dividing nanoseconds by 1,000,000 gives whole milliseconds, so 120.9 ms
                        // still counts as a tap and 150 ms does not. Any exception thrown while
                        // calling the listener is printed rather than propagated.
                        if ((last_time - fir_time) / 1000000 <= 120 && (last_time - fir_time) > 0 && isClick) {
                            try {
                                click.OnClick(getCurrentItem());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // After a drag, this re-arms tap detection for the next gesture; after
                            // a tap it was already true.
                            isClick = true;
                        }
                        isPlay = true;
                        break;

                    default:
                        break;
                }
                // Returning false lets ViewPager's own touch handling still run, so swiping keeps
                // working.
                return false;
            }
        });
        // Created after setAdapter, so handleMessage can always read adapter.getCount().
        mHandler = new MyHandler(MyViewPager.this);
        setCurrentItem(0);

    }

    public MyViewPager(Context context) {
        super(context);
        this.context = context;
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    // 调用该类时需要实现MyViewPagerClick这个接口。内有OnClick(int current)这个方法。current表示当前图片位置（注 图片位置0开始）
    public void setOnPageClickListener(MyViewPagerClick click) {
        this.click = click;
    }

    /**
     * Removes any pending runnable before posting, so repeated calls do not stack several timers;
     * the first advance comes `time` ms later.
     */
    public void start() {
        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);
            mHandler.postDelayed(runnable, time);
        }
    }

    public void stop() {
        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);
        }
    }
}
