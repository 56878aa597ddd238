package com.melretix.dialog;

import java.util.ArrayList;

/**
 * Single taps report one title; multi-choice reports its whole selection once done.
 */
public interface ListDialogListener {

    /**
     * 列表项被点击时
     *
     * @param position
     * @param title
     */
    void onListItemSelected(int position, String title);

    /**
     * 多选框完成选择后
     *
     * @param position
     * @param selectedItemPositions
     */
    void onMultiChoiceSelected(int position, ArrayList<String> selectedItemPositions);
}
