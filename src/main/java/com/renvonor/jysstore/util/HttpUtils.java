package com.renvonor.jysstore.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.util.regex.Matcher;

/**
 * The app's one Volley queue. When the system property store.server is set (e.g.
 * http://127.0.0.1:8080), every request goes to that address, keeping path and query.
 */
public class HttpUtils {

    private static RequestQueue requestQueue;

    private static final HurlStack.UrlRewriter urlRewriter = new HurlStack.UrlRewriter() {
        @Override
        public String rewriteUrl(String url) {
            String server = System.getProperty("store.server");
            if (StringUtils.isEmpty(server)) {
                return url;
            }
            return url.replaceFirst("^[A-Za-z]+://[^/?#]*", Matcher.quoteReplacement(server));
        }
    };

    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack(urlRewriter));
        }
        return requestQueue;
    }
}
