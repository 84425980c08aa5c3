/*
 * Wraps Baidu's asynchronous reverse geocoding in a callback-style call. Each request builds its
 * own GeoCoder, registers a listener and then starts the search.
 */
package react.com.map.utils

import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult

object GeoCodeHelper {
    /**
     * Returns the object itself, so instance and direct access are the same.
     */
    val instance get() = this

    /**
     * 逆地址编码
     */
    fun reverseGeoCode(lat: Double, lng: Double, callback: (ReverseGeoCodeResult) -> Unit,onFailure: (() -> Unit)? = null) {
        val geoCoder = GeoCoder.newInstance()
        geoCoder.setOnGetGeoCodeResultListener(object : OnGetGeoCoderResultListener {
            override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
                // The coder is destroyed before either callback runs, so each GeoCoder serves
                // exactly one result.
                geoCoder.destroy()
                if (result != null) {
                    callback(result)
                } else {
                    // A null result goes to onFailure when one is given and is otherwise dropped.
                    onFailure?.invoke()
                }
            }

            override fun onGetGeoCodeResult(result: GeoCodeResult?) {}
        })
        geoCoder.reverseGeoCode(ReverseGeoCodeOption().location(LatLng(lat, lng)))
    }

}
