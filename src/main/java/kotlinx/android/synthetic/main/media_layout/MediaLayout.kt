// The view accessors that the retired kotlin-android-extensions plugin generated for layout media_layout, looked up by id.
package kotlinx.android.synthetic.main.media_layout

import android.app.Activity
import android.view.View
import android.widget.TextView
import tv.danmaku.ijk.media.example.R
import tv.danmaku.ijk.media.example.widget.media.CustomMediaController
import tv.danmaku.ijk.media.example.widget.media.IjkVideoView

/**
 * Each read calls the activity's findViewById, which searches the current content view, so these
 * work only after setContentView with media_layout. A missing id makes the !! throw
 * NullPointerException at the read. Nothing is cached; every read repeats the lookup.
 */
val Activity.video_view: IjkVideoView get() = findViewById<IjkVideoView>(R.id.video_view)!!
val Activity.media_controller: CustomMediaController get() = findViewById<CustomMediaController>(R.id.media_controller)!!
val Activity.error_view: TextView get() = findViewById<TextView>(R.id.error_view)!!
/**
 * loading_layout and the other View-typed accessors accept any view class at their id, since no
 * narrower type is asked for.
 */
val Activity.loading_layout: View get() = findViewById<View>(R.id.loading_layout)!!
val Activity.net_change_layout: View get() = findViewById<View>(R.id.net_change_layout)!!
val Activity.error_layout: View get() = findViewById<View>(R.id.error_layout)!!
val Activity.sx_logo: View get() = findViewById<View>(R.id.sx_logo)!!
val Activity.stop_play: View get() = findViewById<View>(R.id.stop_play)!!
val Activity.continue_play: View get() = findViewById<View>(R.id.continue_play)!!
val Activity.share_layout: View get() = findViewById<View>(R.id.share_layout)!!
val Activity.share_bg: View get() = findViewById<View>(R.id.share_bg)!!
val Activity.cancel_view: View get() = findViewById<View>(R.id.cancel_view)!!
val Activity.wx_tv: View get() = findViewById<View>(R.id.wx_tv)!!
val Activity.wx_py_tv: View get() = findViewById<View>(R.id.wx_py_tv)!!
val Activity.copy_tv: View get() = findViewById<View>(R.id.copy_tv)!!
