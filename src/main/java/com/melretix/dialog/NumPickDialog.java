/*
 * Shows a dialog fragment with a NumberPicker bounded by a minimum and maximum passed through
 * newInstance, and reports the user's choice to an optional NumPickerListener. onCreateDialog
 * reads the bounds from the arguments into fields, then builds the picker view from them, so the
 * fields must be set before getNumPickerView runs. Both buttons route to onClick, which hands the
 * picker's current value to onConfirm or calls onCancel.
 */
package com.melretix.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.NumberPicker;

import com.renvonor.jysstore.R;

/**
 * 说明：显示NumberPicker的对话框
 */
public class NumPickDialog extends DialogFragment implements DialogInterface.OnClickListener {
    private NumberPicker mNumberPicker;
    private int maxValue;
    private int minValue;
    private NumPickerListener numPickerListener;

    /**
     * The title and the bounds go into the arguments, so they survive the fragment being recreated.
     * The bounds are applied when the picker view is built.
     */
    public static NumPickDialog newInstance(String title, int minValue, int maxValue) {
        NumPickDialog frag = new NumPickDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("minValue", minValue);
        args.putInt("maxValue", maxValue);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments always hold a title and the bounds here, because newInstance sets them.
        String title = getArguments().getString("title");
        // Read before the builder chain, because getNumPickerView inside it applies these fields
        // to the picker.
        minValue = getArguments().getInt("minValue");
        maxValue = getArguments().getInt("maxValue");
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(getNumPickerView())
                .setPositiveButton("确定", this)
                .setNegativeButton("取消", this);
        return b.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            // The listener is optional; without one, either button only closes the dialog.
            if (numPickerListener != null) {
                numPickerListener.onCancel();
            }
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            if (numPickerListener != null) {
                // mNumberPicker was assigned when onCreateDialog built the view, so it is set by
                // the time a button is clicked.
                numPickerListener.onConfirm(mNumberPicker.getValue());
            }
        }

    }

    public void setNumPickerListener(NumPickerListener numPickerListener) {
        this.numPickerListener = numPickerListener;
    }

    private View getNumPickerView() {
        // Inflated with a null parent because the AlertDialog, not an existing view hierarchy,
        // hosts the view.
        View view = getActivity().getLayoutInflater().inflate(R.layout.numpicker_layout, null);
        mNumberPicker = (NumberPicker) view.findViewById(R.id.show_num_picker);
        mNumberPicker.setMaxValue(maxValue);
        mNumberPicker.setMinValue(minValue);
        mNumberPicker.setValue(10);
        return view;
    }

    public interface NumPickerListener {
        void onConfirm(int value);
        void onCancel();
    }
}
