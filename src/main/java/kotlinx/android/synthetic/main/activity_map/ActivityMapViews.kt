// Accessors that the retired kotlin-android-extensions plugin generated for layout activity_map: each looks its view up in the fragment's view; like the plugin's, the result is a platform type, null once the view is gone.
package kotlinx.android.synthetic.main.activity_map

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.baidu.mapapi.map.TextureMapView
import com.lanvelor.mobiletour.base.foundation.widget.ui.CommonIndicator
import react.com.map.MapTouchableLayout
import react.com.map.R
import react.com.map.view.FloatPlayerView
import react.com.map.view.FloatPointMapView

/**
 * Class.cast checks the found view against the given class, so an id bound to a view of another
 * class throws ClassCastException here. A missing view, or a fragment whose onCreateView has not
 * run yet, passes through as null.
 */
private fun <T : View> Fragment.find(type: Class<T>, id: Int) = type.cast(view?.findViewById<View>(id))

/**
 * Every read runs a fresh findViewById over the fragment's view tree and caches nothing, so
 * reading the same accessor in a loop repeats the search each time.
 */
val Fragment.cs_layout get() = find(ConstraintLayout::class.java, R.id.cs_layout)
val Fragment.map_layout get() = find(FrameLayout::class.java, R.id.map_layout)
val Fragment.mv_map get() = find(TextureMapView::class.java, R.id.mv_map)
val Fragment.float_point_view get() = find(FloatPointMapView::class.java, R.id.float_point_view)
val Fragment.map_title get() = find(TextView::class.java, R.id.map_title)
val Fragment.back_iv get() = find(ImageView::class.java, R.id.back_iv)
val Fragment.iv_map_search get() = find(ImageView::class.java, R.id.iv_map_search)
val Fragment.location_iv get() = find(ImageView::class.java, R.id.location_iv)
val Fragment.float_player_view get() = find(FloatPlayerView::class.java, R.id.float_player_view)
val Fragment.expand_view get() = find(ImageView::class.java, R.id.expand_view)
val Fragment.touchable_layout get() = find(MapTouchableLayout::class.java, R.id.touchable_layout)
val Fragment.tab_indicator get() = find(CommonIndicator::class.java, R.id.tab_indicator)
val Fragment.map_pager get() = find(ViewPager2::class.java, R.id.map_pager)
/**
 * bottom_space is looked up as a plain View, so any view class at that id passes the cast.
 */
val Fragment.bottom_space get() = find(View::class.java, R.id.bottom_space)
