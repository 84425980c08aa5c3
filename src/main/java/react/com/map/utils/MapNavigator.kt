/*
 * Declares one navigation call from a named source point to a named destination.
 */
package react.com.map.utils

import com.baidu.mapapi.model.LatLng

interface MapNavigator {
    fun navigate(src: LatLng, srcName:String, dst: LatLng, dstName:String, fullScreen:Boolean,onNavigate: (() -> Unit))
}
