/*
 * Hosts the payment web view for the page, method and request data passed in the launching intent,
 * and hands the outcome back to the caller as an activity result. onCreate must read the extras
 * before building the web view, because their values are copied into the request object at that
 * point. The stored result code and message are shared by three exits: the web view's result
 * callback, the on-screen back button and the hardware back key.
 */
package com.lanvelor.mobiletour.pay.cmb

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import cmbapi.CMBWebview
import cmbapi.g
import cmbapi.i
import com.lanvelor.mobiletour.home.pay.R

class CmbWebPayActivity : AppCompatActivity() {

    private var h5Url: String = ""
    private var payMethod: String = ""
    private var requestData: String = ""
    /**
     * Reported unchanged if the activity exits before a callback or a response replaces it.
     */
    private var resultCode: Int = 8
    private var respMessage: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.pay_web_layout)
        readIntentExtras()
        initWebView()
    }

    private fun readIntentExtras() {
        intent?.let {
            h5Url = it.getStringExtra("h5Url") ?: ""
            payMethod = it.getStringExtra("method") ?: ""
            requestData = it.getStringExtra("requestData") ?: ""
        }
    }

    private fun initWebView() {
        // The intent values go into fields c, d and a of the g instance handed to the web view,
        // and missing extras arrive as empty strings.
        val webPageRequest = g().apply {
            c = h5Url
            d = payMethod
            a = requestData
        }

        findViewById<CMBWebview>(R.id.webview).a(webPageRequest, object : i {
            override fun a(code: Int, respMsg: String) {
                resultCode = code
                respMessage = respMsg
                finishWithResult()
            }

            override fun a(title: String) {
                findViewById<TextView>(R.id.title_view).text = title
            }
        })

        findViewById<ImageView>(R.id.back_view).setOnClickListener {
            findViewById<CMBWebview>(R.id.webview).getCMBResponse().let { response ->
                resultCode = response.a
                respMessage = response.b
            }
            finishWithResult()
        }
    }

    private fun finishWithResult() {
        setResult(resultCode, Intent().putExtra("respMessage", respMessage))
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // This only records the result, and super.onKeyDown then runs the default back handling,
        // which finishes the activity. Unlike the on-screen back button, it does not query
        // getCMBResponse, so it reports whatever values were last stored.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(resultCode, Intent().putExtra("respMessage", respMessage))
        }
        return super.onKeyDown(keyCode, event)
    }

}
