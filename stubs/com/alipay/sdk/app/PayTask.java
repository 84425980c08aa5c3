// Stand-in for the Alipay SDK's PayTask: no payment is made, the answer is always unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String resultStatus = "6001";
    private static String memo = "用户中途取消";

    public PayTask(Activity activity) {
    }

    /** The answer every later payV2 gives; only a test's own call may set one other than unpaid. */
    public static void answer(String status, String message) {
        resultStatus = status;
        memo = message;
    }

    /**
     * The SDK's payV2 blocks until the user finishes the pay flow. This returns the stored answer
     * at once.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("memo", memo);
        result.put("result", "");
        return result;
    }
}
