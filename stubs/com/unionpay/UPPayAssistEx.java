// Stand-in for the UnionPay control (com.unionpay.UPPayAssistEx): no payment is made, it answers "cancel".
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UPPayAssistEx {
    /**
     * It starts at cancel, one of the pay_result values the UnionPay control hands back; the
     * others are success and fail.
     */
    private static String payResult = "cancel";

    /** The pay_result every later payment gives; only a test's own call may set one other than unpaid. */
    public static void answer(String result) {
        payResult = result;
    }

    /** Opens the pay control, which hands "pay_result" back to the activity's onActivityResult. */
    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        activity.startActivityForResult(new Intent(activity, PayScreen.class)
                .putExtra("tn", tn).putExtra("mode", mode), 10);
        return 0;
    }

    /** The pay control's screen: no payment happens, it returns the answer and closes. */
    public static class PayScreen extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setResult(RESULT_OK, new Intent().putExtra("pay_result", payResult));
            finish();
        }
    }
}
