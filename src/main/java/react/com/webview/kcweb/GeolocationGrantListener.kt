/*
 * Click listener that grants geolocation to the stored origin through the WebView callback, asking
 * it to retain the grant; a null callback makes clicks do nothing.
 */
package react.com.webview.kcweb

import android.view.View
import android.webkit.GeolocationPermissions

class GeolocationGrantListener(
    private val callback: GeolocationPermissions.Callback?,
    private val origin: String?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        callback?.invoke(origin, true, true)
    }
}
