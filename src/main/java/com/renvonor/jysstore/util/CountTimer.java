/*
 * A CountDownTimer that disables the button as soon as it is built. Each tick writes the whole
 * seconds left, and on finish it clears the text and enables the button again. Counting begins
 * only when start() is called.
 */
package com.renvonor.jysstore.util;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the seconds left on timeView and keeps button disabled until the count ends.
 */
public class CountTimer extends CountDownTimer {

    private TextView timeView;
    private View button;

    public CountTimer(long millisInFuture, long countDownInterval, TextView timeView, View button) {
        super(millisInFuture, countDownInterval);
        this.timeView = timeView;
        this.button = button;
        button.setEnabled(false);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division floors, so 59500 ms left shows "59秒".
        timeView.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        timeView.setText("");
        button.setEnabled(true);
    }
}
