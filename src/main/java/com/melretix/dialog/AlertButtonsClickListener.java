package com.melretix.dialog;

/**
 * 说明：按钮点击监听
 */
public interface AlertButtonsClickListener {
    /**
     * Each button has its own callback, and both carry the dialog's identifier.
     */
    void onPositiveButtonClick(int identifier);

    void onNegativeButtonClick(int identifier);
}
