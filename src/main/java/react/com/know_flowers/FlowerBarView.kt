/*
 * Inflates flower_bar into itself, sets the title and background, and wires the back button to
 * finish the activity. Constructing it also installs it as the full-size custom view of the
 * support action bar, so callers need not add it to any layout.
 */
package react.com.know_flowers

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity

/**
 * Title bar of the flower screens, put in the activity's action bar; transparent over a photo, or
 * white.
 */
class FlowerBarView(activity: Activity, title: String, transparent: Boolean) : FrameLayout(activity) {

    val backView: View

    init {
        LayoutInflater.from(activity).inflate(R.layout.flower_bar, this)
        findViewById<TextView>(R.id.flower_bar_title).text = title
        backView = findViewById(R.id.flower_bar_back)
        backView.setOnClickListener { activity.finish() }
        setBackgroundColor(if (transparent) Color.TRANSPARENT else Color.WHITE)
        (activity as? AppCompatActivity)?.supportActionBar?.apply {
            setDisplayShowTitleEnabled(false)
            setDisplayShowHomeEnabled(false)
            setDisplayShowCustomEnabled(true)
            setCustomView(this@FlowerBarView, ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }
}
