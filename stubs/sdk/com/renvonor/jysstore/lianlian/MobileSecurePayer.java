// A plain stand-in for the LianLian payment SDK.
package com.renvonor.jysstore.lianlian;

import android.app.Activity;
import android.os.Handler;

/**
 * Stands in for LianLian's payment entry point. It takes no payment: every call posts a failure
 * result (ret_code "1006", not paid) to the handler, as a Message whose obj is the result JSON
 * text. Only tests may change that, through {@link #testResult}: when it is set, that text is
 * posted instead (e.g. {"ret_code":"0000","result_pay":"SUCCESS"}). It is null by default.
 */
public class MobileSecurePayer {

    /** For tests only: the result text to post instead of the failure. Null means unpaid. */
    static String testResult;

    static final String UNPAID = "{\"ret_code\":\"1006\",\"ret_msg\":\"未支付：本版本不含连连支付\",\"result_pay\":\"FAILURE\"}";

    public boolean pay(String content, Handler callback, int what, Activity activity, boolean isTest) {
        String result = testResult == null ? UNPAID : testResult;
        callback.obtainMessage(what, result).sendToTarget();
        return true;
    }
}
