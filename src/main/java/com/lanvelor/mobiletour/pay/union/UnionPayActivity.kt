/*
 * Starts a UnionPay payment for the transaction number in the intent and maps the SDK's reply to
 * this activity's result code.
 */
package com.lanvelor.mobiletour.pay.union

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.unionpay.UPPayAssistEx
import java.util.Locale

class UnionPayActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val unionTN = intent.getStringExtra("unionTn")
        val unionMode = intent.getStringExtra("unionMode")

        // A missing or empty transaction number finishes at once with result 1, the same code used
        // for a "fail" reply.
        if (!TextUtils.isEmpty(unionTN)) {
            UPPayAssistEx.startPay(this, null, null, unionTN, unionMode)
        } else {
            setResult(1)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // RESULT_OK is the fallback. It stays when the data, its extras or pay_result is missing,
        // or when the lowercased value matches none of the three cases, so "SUCCESS" maps to 0.
        setResult(RESULT_OK)

        data?.extras?.getString("pay_result")?.let { payResult ->
            when (payResult.lowercase(Locale.ROOT)) {
                "success" -> setResult(0)
                "fail" -> setResult(1)
                "cancel" -> setResult(2)
                else -> { }
            }
        }

        finish()
    }

    companion object
}
