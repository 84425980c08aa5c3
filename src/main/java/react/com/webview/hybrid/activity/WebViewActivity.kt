/*
 * Puts a single KcWebFragment in the content view and gives it the first chance at key presses.
 * findFragmentById reuses a fragment the FragmentManager restored after recreation, so a second
 * one is not stacked on top. commitNow adds it at once, so onKeyDown finds it added.
 */
package react.com.webview.hybrid.activity

import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import react.com.webview.kcweb.KcWebFragment

/**
 * Hybrid page screen: hosts one KcWebFragment, which reads the launch extras (url, title, isZoom,
 * decodeURL, isHideActionBar, canRefresh) from this activity's intent because it gets no
 * arguments.
 */
class WebViewActivity : AppCompatActivity() {

    private var fragment: KcWebFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragment = supportFragmentManager.findFragmentById(android.R.id.content) as? KcWebFragment
        if (fragment == null) {
            fragment = KcWebFragment()
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment!!).commitNow()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // A key the fragment reports as handled stops here; any other key gets the activity's
        // default handling.
        if (fragment?.isAdded == true && fragment!!.onBackKey(keyCode)) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
