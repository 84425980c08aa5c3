/*
 * Builds a white title bar with a back icon, a title and a hidden right image, and installs it as
 * the custom view of the hosting activity's support action bar. initView runs from the
 * constructor, so the context must be an AppCompatActivity or the cast throws. When the action bar
 * exists, the view is placed inside its Toolbar, the Toolbar's insets are cleared, and the bar is
 * hidden at once if autoHide is set. hideActionBar and showActionBar switch the bar without
 * animation.
 */
package com.lanvelor.mobiletour.base.foundation.widget.toolbar

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.lanvelor.mobiletour.base.R
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil

class KcActionbar @JvmOverloads constructor(context: Context, private val title: String? = null, private val iconRes: Int = 0, private val autoHide: Boolean = false) : FrameLayout(context) {

    private var activity: AppCompatActivity? = null

    init {
        initView()
    }

    @SuppressLint("RestrictedApi")
    private fun initView() {
        setBackgroundColor(ContextCompat.getColor(context, R.color.color_ffffff))
        val padding = SystemUtil.dpToPx(10)
        setPadding(padding, 0, padding, 0)
        activity = context as AppCompatActivity

        // The custom view replaces the home icon and title, and animation is turned off so hiding
        // and showing are immediate.
        activity!!.supportActionBar?.setDisplayShowCustomEnabled(true)
        activity!!.supportActionBar?.setDisplayShowHomeEnabled(false)
        activity!!.supportActionBar?.setDisplayShowTitleEnabled(false)
        activity!!.supportActionBar?.setShowHideAnimationEnabled(false)
        LayoutInflater.from(context).inflate(R.layout.kc_actionbar, this)

        if (iconRes != 0) {
            findViewById<ImageView>(R.id.bar_icon).setImageResource(iconRes)
        }
        // With a null or empty title, the layout's own text is kept.
        if (!TextUtils.isEmpty(title)) {
            val titleView = findViewById<TextView>(R.id.bar_title)
            titleView.text = title
        }

        // The default back action closes the keyboard, then acts as the system back key;
        // setBackListener replaces it.
        findViewById<ImageView>(R.id.bar_icon).setOnClickListener({
            SystemUtil.hideKeyboard(activity)
            activity!!.onBackPressed()
        })

        if (activity!!.supportActionBar != null) {
            val params = ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            activity!!.supportActionBar!!.setCustomView(this, params)
            activity!!.supportActionBar!!.elevation = 0f


            // The cast throws if the custom view's parent is not a Toolbar.
            val parent = this.parent as Toolbar
            //去除toolbar自带内间距
            parent.setContentInsetsAbsolute(-12, -12)
            if (autoHide) {
                hideActionBar()
            }
        }

    }

    @SuppressLint("RestrictedApi")
    fun hideActionBar() {
        activity!!.supportActionBar?.setShowHideAnimationEnabled(false)
        activity!!.supportActionBar?.hide()//隐藏系统actionbar
    }

    @SuppressLint("RestrictedApi")
    fun showActionBar() {
        activity!!.supportActionBar?.setShowHideAnimationEnabled(false)
        activity!!.supportActionBar?.show()//显示系统actionbar
    }

    fun getTitleView() = findViewById<TextView>(R.id.bar_title)
    /**
     * The right image is shown each time it is fetched, so callers only need to set its image and
     * click handler.
     */
    fun getRightView() = findViewById<ImageView>(R.id.bar_right).apply {
        visibility = View.VISIBLE
    }


    fun setBackListener(backListener: OnClickListener) {
        findViewById<ImageView>(R.id.bar_icon).setOnClickListener(backListener)

    }

}
