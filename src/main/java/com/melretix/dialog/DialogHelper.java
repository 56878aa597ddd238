/*
 * Static helpers for toasts, one shared progress dialog and two kinds of DialogFragment: a
 * tappable list, and a message with OK and Cancel. Both kinds are the same HelperDialog class; the
 * helper fills its fields before show, and onCreateDialog picks list mode when items is set and
 * message mode otherwise. The identifier passed in is echoed back to the listener, so one listener
 * can tell several dialogs apart.
 */
package com.melretix.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import java.util.List;

/**
 * 说明：提示、进度框和对话框
 */
public class DialogHelper {

    /**
     * Only one progress dialog is open at a time, so closing needs no argument.
     */
    private static ProgressDialog progressDialog;

    /**
     * msg may be null (a Volley error's message); a toast needs text, so it shows empty.
     */
    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg == null ? "" : msg, Toast.LENGTH_LONG).show();
    }

    public static void showCProgressDialog(Context context) {
        // Dismisses any dialog still open first; otherwise the old one would stay on screen with
        // nothing left referring to it, and closeCProgressDialog could no longer reach it.
        closeCProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("加载中...");
        progressDialog.show();
    }

    public static void closeCProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was already hidden, so a later close does nothing and the
        // dialog's context is not held on to.
        progressDialog = null;
    }

    /**
     * A tap on an item reports the identifier and the item's text.
     */
    public static void showSingleChoiceListDialog(FragmentManager fm, List<String> items,
                                                  ListDialogListener listener, int identifier) {
        HelperDialog d = new HelperDialog();
        // Copied into an array so items[which] in the click handler maps the tapped position
        // straight to its text.
        d.items = items.toArray(new String[items.size()]);
        d.listListener = listener;
        d.identifier = identifier;
        d.show(fm, "list");
    }

    /**
     * 确定/取消 report the identifier to the matching listener method.
     */
    public static void showDoubleDialog(FragmentManager fm, String message,
                                        AlertButtonsClickListener listener, int identifier) {
        HelperDialog d = new HelperDialog();
        d.message = message;
        d.buttonsListener = listener;
        d.identifier = identifier;
        d.show(fm, "double");
    }

    /**
     * Holds its content and listeners in plain fields that the static helpers set before show;
     * onCreateDialog reads them when the dialog is built.
     */
    public static class HelperDialog extends DialogFragment {
        private String[] items;
        private String message;
        private ListDialogListener listListener;
        private AlertButtonsClickListener buttonsListener;
        private int identifier;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
            // Items decide the mode: showDoubleDialog never sets them, so a message dialog always
            // takes the else branch.
            if (items != null) {
                b.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listListener.onListItemSelected(identifier, items[which]);
                    }
                });
            } else {
                b.setMessage(message);
                b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buttonsListener.onPositiveButtonClick(identifier);
                    }
                });
                b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buttonsListener.onNegativeButtonClick(identifier);
                    }
                });
            }
            return b.create();
        }
    }
}
