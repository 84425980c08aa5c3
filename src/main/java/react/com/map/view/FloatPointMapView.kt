/*
 * Overlay that pins an image on top of a TextureMapView at a geographic position. setPoint
 * projects the LatLng to screen pixels, stores them and centers the image there; onLayout applies
 * the same position again after each layout pass.
 */
package react.com.map.view

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng

import react.com.map.R

/**
 * 在小地图上标记位置的view
 *
 */
class FloatPointMapView @JvmOverloads constructor(context: Context, attrs: AttributeSet)
    : FrameLayout(context, attrs) {

    /**
     * Last projected screen position; (0, 0) is taken to mean no point has been set.
     */
    private val point = PointF()
    var mapView: TextureMapView ?= null

    init {
        View.inflate(context, R.layout.float_point_mapview, this)
    }

    /**
     * Null hides the image but keeps the stored point; nothing happens if mapView, its map or
     * projection is null.
     */
    fun setPoint(lng: LatLng?) {
        lng ?: run {
            // 如果被赋值 null, 则隐藏当前的点
            findViewById<ImageView>(R.id.my_point_view).visibility = View.GONE
            return
        }

        mapView?. map ?. projection ?. apply {
            val screenPoint = toScreenLocation(lng)
            if (screenPoint != null) {
                point.x = screenPoint.x.toFloat()
                point.y = screenPoint.y.toFloat()

                findViewById<ImageView>(R.id.my_point_view).visibility = View.VISIBLE

                // Centers the image on the point, e.g. point (200, 300) with a 40×40 image gives
                // bounds 180, 280, 220, 320.
                findViewById<ImageView>(R.id.my_point_view).layout(
                    (point.x - findViewById<ImageView>(R.id.my_point_view).width / 2).toInt(),
                    (point.y - findViewById<ImageView>(R.id.my_point_view).height / 2).toInt(),
                    (point.x + findViewById<ImageView>(R.id.my_point_view).width / 2).toInt(),
                    (point.y + findViewById<ImageView>(R.id.my_point_view).height / 2).toInt(),
                )
            }


        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The FrameLayout pass places children at their layout-file positions, so the manual
        // position is set again afterwards.
        super.onLayout(changed, left, top, right, bottom)

        // 点还没有设置，直接返回
        if (point.x == 0f && point.y == 0f) {
            return
        }

        findViewById<ImageView>(R.id.my_point_view).layout(
            (point.x - findViewById<ImageView>(R.id.my_point_view).width / 2).toInt(),
            (point.y - findViewById<ImageView>(R.id.my_point_view).height / 2).toInt(),
            (point.x + findViewById<ImageView>(R.id.my_point_view).width / 2).toInt(),
            (point.y + findViewById<ImageView>(R.id.my_point_view).height / 2).toInt(),
        )
    }
}
