package com.renvonor.jysstore.lianlian;

import android.app.Activity;
import android.app.AlertDialog;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.TreeMap;

/**
 * JSON and string helpers for LianLian pay.
 */
public class BaseHelper {

    private BaseHelper() {
    }

    /** The text as a JSONObject; an empty one when it is not JSON. */
    public static JSONObject string2JSON(String str) {
        if (str != null) {
            try {
                return new JSONObject(str);
            } catch (JSONException e) {
                // not JSON: an empty object below
            }
        }
        return new JSONObject();
    }

    public static void showDialog(Activity context, String title, String text, int icon) {
        new AlertDialog.Builder(context).setIcon(icon).setTitle(title)
                .setMessage(text).setPositiveButton("确定", null).show();
    }

    /** The bean's non-empty values as JSON, keyed by getter name. */
    public static String toJSONString(Object bean) {
        return JSON.toJSONString(params(bean));
    }

    /** The non-empty values except sign, sorted by key ignoring case, as "k=v&k=v". */
    public static String sortParam(Object bean) {
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> e : params(bean).entrySet()) {
            if ("sign".equals(e.getKey())) {
                continue;
            }
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(e.getKey()).append('=').append(e.getValue());
        }
        return content.toString();
    }

    private static Map<String, String> params(Object bean) {
        Map<String, String> params = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, Object> e : ((com.alibaba.fastjson.JSONObject) JSON.toJSON(bean)).entrySet()) {
            String value = e.getValue() == null ? "" : e.getValue().toString();
            if (value.length() > 0) {
                params.put(e.getKey(), value);
            }
        }
        return params;
    }
}
