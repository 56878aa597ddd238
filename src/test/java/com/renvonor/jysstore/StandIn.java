package com.renvonor.jysstore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.renvonor.jysstore.ui.activity.LoginActivity;
import com.renvonor.jysstore.util.HttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import standin.StoreServer;

/**
 * Starts the stand-in server in-process, fresh for each test, points the app at it (store.server)
 * and idles the main looper until Volley's answers have arrived; drives screens as a user does.
 */
public final class StandIn {

    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "123456";
    private static StoreServer server;

    private StandIn() {
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            server.stop();
        }
        server = StoreServer.start(0);
        System.setProperty("store.server", "http://127.0.0.1:" + server.getPort());
    }

    /**
     * Cancels what the app's queue still holds and drops the queue: each test is a new start of the
     * app, and an answer due to an earlier test would land in the next one (or, its delivery dropped
     * with that test's looper, keep later requests for the same URL waiting behind it).
     */
    static void dropQueue() {
        try {
            Field queue = HttpUtils.class.getDeclaredField("requestQueue");
            queue.setAccessible(true);
            RequestQueue held = (RequestQueue) queue.get(null);
            if (held != null) {
                held.cancelAll(request -> true);
                held.stop();
                queue.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper until done holds, for ten seconds at the most. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer in time");
            }
            ShadowLooper.shadowMainLooper().idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        ShadowLooper.shadowMainLooper().idle();
    }

    /** True when the app's queue holds no request whose answer is still due. */
    public static boolean settled() {
        try {
            Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            Set<?> due = (Set<?>) current.get(HttpUtils.getRequestQueue(RuntimeEnvironment.getApplication()));
            synchronized (due) {
                return due.isEmpty();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until every answer due has arrived and returns the text of the latest toast since the last click. */
    public static String toast() {
        await(() -> settled() && ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The screen the activity started last: checked to be the expected one and opened with the intent the code built. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Once the screen has its answers, clicks the shown clickable view whose text is the given label. */
    public static void click(Activity activity, String label) {
        await(StandIn::settled);
        List<View> found = labelled(activity.getWindow().getDecorView(), label, true);
        if (found.isEmpty()) {
            throw new AssertionError("no view labelled " + label);
        }
        press(found.get(0));
    }

    /** Forgets the last toast, clicks the view and runs what the click posted. */
    public static void press(View view) {
        ShadowToast.reset();
        view.performClick();
        ShadowLooper.shadowMainLooper().idle();
    }

    /** The shown text views under root whose text is the label, in tree order; only clickable ones if asked. */
    public static List<View> labelled(View root, String label, boolean clickable) {
        List<View> found = new ArrayList<>();
        labelled(root, label, clickable, found);
        return found;
    }

    private static void labelled(View view, String label, boolean clickable, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && (!clickable || view.isClickable()) && label.contentEquals(((TextView) view).getText())) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                labelled(((ViewGroup) view).getChildAt(i), label, clickable, found);
            }
        }
    }

    /** Logs in through the login screen, as a user does; its toast is then forgotten. */
    public static void login(String phone, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_phone, phone);
        type(login, R.id.login_password, password);
        click(login, "登录");
        await(login::isFinishing);
        ShadowToast.reset();
    }

    public static void login() {
        login(PHONE, PASSWORD);
    }
}
