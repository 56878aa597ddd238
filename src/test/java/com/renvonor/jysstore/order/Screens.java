package com.renvonor.jysstore.order;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvonor.jysstore.StandIn;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Finds the lists of tabbed screens by their adapter and reads or clicks their drawn rows. */
final class Screens {

    private Screens() {
    }

    /** The list on the screen whose adapter is of the given class (tabs share list ids). */
    static ListView list(Activity activity, Class<?> adapter) {
        List<ListView> found = new ArrayList<>();
        lists(activity.getWindow().getDecorView(), found);
        for (ListView l : found) {
            if (adapter.isInstance(unwrap(l.getAdapter()))) {
                return l;
            }
        }
        return null;
    }

    private static ListAdapter unwrap(ListAdapter a) {
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static void lists(View view, List<ListView> found) {
        if (view instanceof ListView) {
            found.add((ListView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    static int rows(Activity activity, Class<?> adapter) {
        ListView l = list(activity, adapter);
        return l == null ? -1 : unwrap(l.getAdapter()).getCount();
    }

    /** Waits until that list holds n rows, then lets the rows be drawn. */
    static void awaitRows(Activity activity, Class<?> adapter, int n) {
        StandIn.await(() -> rows(activity, adapter) == n);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** The texts of the views with this id in the drawn rows, top to bottom. */
    static List<String> texts(Activity activity, Class<?> adapter, int id) {
        return texts(list(activity, adapter), id);
    }

    static List<String> texts(ListView l, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < l.getChildCount(); i++) {
            View v = l.getChildAt(i).findViewById(id);
            if (v != null) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    /** Clicks the index-th shown clickable view labelled so under root. */
    static void clickIn(View root, String label, int index) {
        StandIn.press(StandIn.labelled(root, label, true).get(index));
    }

    static int count(View root, String label) {
        return StandIn.labelled(root, label, true).size();
    }
}
