/*
 * Builds a popup offering navigation through Baidu, Amap or Tencent maps, and shows only the
 * entries whose names appear in mapNames. Each hidden entry lowers visibleMapCount, which sizes
 * the animation offset. Hiding an entry also reshapes the Amap entry's corners so that it looks
 * like the top or bottom of the list. Choosing an entry calls onNavigate, then the matching
 * MapController method, then dismisses the popup, while cancel only dismisses.
 */
package react.com.map.utils

import android.content.Context
import android.view.View
import com.baidu.mapapi.model.LatLng
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil
import com.lanvelor.mobiletour.base.foundation.widget.ui.ShapedTextView
import react.com.map.R

/**
 * 选择地图窗口
 */
class MapSelectPopupWindow(
    context: Context,
    mapNames: List<String>,
    srcLatLng: LatLng,
    dstLatLng: LatLng,
    srcName:String,
    dstName:String,
    baiduMapUtils: MapController,
    onNavigate: (() -> Unit)?,
    fullScreen: Boolean
) : BaseAnimPopupWindow(context) {

    /**
     * Counts the rows used by the animation offset; it starts at 4 and drops by one for each
     * missing map.
     */
    private var visibleMapCount = 4

    init {
        // The popup is 49dp shorter than the screen unless fullScreen, which gives it the whole
        // screen height.
        height = SystemUtil.getScreenHeight(context) - SystemUtil.dpToPx(49)
        if (fullScreen){
            height = SystemUtil.getScreenHeight(context)
        }

        rootView = View.inflate(context, R.layout.select_map_layout, null)
        // Tapping the root outside a child that handles the click dismisses the popup.
        rootView.setOnClickListener(View.OnClickListener { dismiss() })

        if (!mapNames.contains("百度地图")) {
            visibleMapCount--
            rootView.findViewById<ShapedTextView>(R.id.baidu_view).visibility = View.GONE
            rootView.findViewById<View>(R.id.gaode_line).visibility = View.GONE
            // With Baidu hidden, Amap becomes the first row, so it gets the 8dp top corners.
            rootView.findViewById<ShapedTextView>(R.id.gaode_view)
                .leftTopCorner = SystemUtil.dpToPx(8).toFloat()
            rootView.findViewById<ShapedTextView>(R.id.gaode_view)
                .rightTopCorner = SystemUtil.dpToPx(8).toFloat()
            rootView.findViewById<ShapedTextView>(R.id.gaode_view).refreshShape()
        }

        if (!mapNames.contains("高德地图")) {
            visibleMapCount--
            rootView.findViewById<View>(R.id.gaode_line).visibility = View.GONE
            rootView.findViewById<ShapedTextView>(R.id.gaode_view).visibility = View.GONE
        }

        if (!mapNames.contains("腾讯地图")) {
            visibleMapCount--
            rootView.findViewById<View>(R.id.tengxun_line).visibility = View.GONE
            rootView.findViewById<ShapedTextView>(R.id.tengxun_view).visibility = View.GONE
            // With Tencent hidden, Amap becomes the last row and gets the bottom corners; if Baidu
            // is also hidden, it is rounded on all four.
            rootView.findViewById<ShapedTextView>(R.id.gaode_view)
                .leftBottomCorner = SystemUtil.dpToPx(8).toFloat()
            rootView.findViewById<ShapedTextView>(R.id.gaode_view)
                .rightBottomCorner = SystemUtil.dpToPx(8).toFloat()
            rootView.findViewById<ShapedTextView>(R.id.gaode_view).refreshShape()
        }

        rootView.findViewById<ShapedTextView>(R.id.baidu_view)
            .setOnClickListener(View.OnClickListener {
                // onNavigate fires before the external navigation call and before dismissal.
                onNavigate?.invoke()
                baiduMapUtils.navigateBaidu(srcLatLng, dstLatLng, srcName, dstName)
                dismiss()
            })
        rootView.findViewById<ShapedTextView>(R.id.gaode_view)
            .setOnClickListener(View.OnClickListener {
                onNavigate?.invoke()
                baiduMapUtils.navigateAmap(srcLatLng, dstLatLng, srcName, dstName)
                dismiss()
            })
        rootView.findViewById<ShapedTextView>(R.id.tengxun_view)
            .setOnClickListener(View.OnClickListener {
                onNavigate?.invoke()
                baiduMapUtils.navigateTencent(srcLatLng, dstLatLng, srcName, dstName)
                dismiss()
            })
        rootView.findViewById<ShapedTextView>(R.id.cancel_view)
            .setOnClickListener(View.OnClickListener {
                dismiss()
            })

        setContentView(rootView)
    }

    override fun getAnimationOffset(): Int {
        // 浮层的高度：单个地图56dp
        return SystemUtil.dpToPx(56 * visibleMapCount + 12 + 45 / 3)
    }

}
