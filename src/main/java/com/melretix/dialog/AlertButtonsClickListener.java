package com.melretix.dialog;

/**
 * 说明：按钮点击监听
 */
public interface AlertButtonsClickListener {
    /**
     * Each button has its own callback, and both carry a position argument.
     */
    void onPositiveButtonClick(int position);

    void onNegativeButtonClick(int position);
}
