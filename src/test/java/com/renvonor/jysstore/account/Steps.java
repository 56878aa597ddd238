package com.renvonor.jysstore.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.renvonor.jysstore.StandIn;
import com.renvonor.jysstore.model.ConfirmCode;
import com.renvonor.jysstore.request.ContentRequest;
import com.renvonor.jysstore.util.HttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Steps of the account screens' tests: following the screens the code starts, tapping rows. */
final class Steps {

    private Steps() {
    }

    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Clicks the labelled view and checks the toast it brings. */
    static void says(Activity activity, String label, String toast) {
        StandIn.click(activity, label);
        assertEquals(toast, StandIn.toast());
    }

    /** A code other than the one sent. */
    static String wrong(String code) {
        return code.equals("111111") ? "222222" : "111111";
    }

    /** Taps the row holding the label: the nearest clickable view around it. */
    static void tap(Activity activity, String label) {
        tap(activity.getWindow().getDecorView(), label);
    }

    static void tap(View root, String label) {
        List<View> found = StandIn.labelled(root, label, false);
        View view = found.isEmpty() ? null : found.get(0);
        while (view != null && !view.isClickable()) {
            view = (View) view.getParent();
        }
        if (view == null) {
            throw new AssertionError("no row labelled " + label);
        }
        StandIn.press(view);
    }

    /** The SMS code the stand-in sent to the phone, asked for as the app asks (it resends a code not yet used). */
    static String sms(Activity activity, String phone) {
        String[] code = new String[1];
        HttpUtils.getRequestQueue(activity).add(new ContentRequest<>("http://www.store.example/appUser/sendAppCaptcha.do",
                Collections.singletonMap("phone", phone), ConfirmCode.class, r -> code[0] = r.getCaptcha(), null));
        StandIn.await(() -> code[0] != null);
        return code[0];
    }

    /** Picks the item with the label in the list dialog shown last. */
    static void choose(String label) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (label.equals(String.valueOf(list.getItemAtPosition(i)))) {
                list.performItemClick(null, i, i);
                ShadowLooper.shadowMainLooper().idle();
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    /** Becomes true once a request to the path (sent after this call) has had its answer. */
    static BooleanSupplier answered(Context context, String path) {
        boolean[] done = new boolean[1];
        HttpUtils.getRequestQueue(context).addRequestFinishedListener(r -> done[0] |= r.getUrl().endsWith(path));
        return () -> done[0];
    }
}
