package com.melretix.dialog;

import java.util.ArrayList;

/**
 * Single taps report one title; multi-choice reports its whole selection once done.
 */
public interface ListDialogListener {

    /**
     * 列表项被点击时
     *
     * @param identifier
     * @param title
     */
    void onListItemSelected(int identifier, String title);

    /**
     * 多选框完成选择后
     *
     * @param identifier
     * @param selectedItems
     */
    void onMultiChoiceSelected(int identifier, ArrayList<String> selectedItems);
}
