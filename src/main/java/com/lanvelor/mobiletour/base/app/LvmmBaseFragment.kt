/*
 * Gives fragments their host as an AppCompatActivity and a lazily made request spinner shown over
 * it. hostActivity is lateinit and only set in onAttach, so it can only be read after attach. The
 * spinner is closed again in onDestroyView.
 */
package com.lanvelor.mobiletour.base.app

import android.content.Context
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.lanvelor.mobiletour.base.foundation.widget.dialog.CommLoadingDialog

/**
 * Base of the app's fragments: hostActivity is the activity the fragment is attached to, and a
 * request spinner (CommLoadingDialog) can be shown over it.
 */
open class LvmmBaseFragment : Fragment {
    lateinit var hostActivity: AppCompatActivity

    private var requestLoading: CommLoadingDialog? = null

    constructor() : super()

    constructor(@LayoutRes contentLayoutId: Int) : super(contentLayoutId)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host is not an AppCompatActivity, so every
        // host of these fragments must be one.
        hostActivity = context as AppCompatActivity
    }

    open fun showRequestLoading() {
        // isAdded is checked first, so a fragment that is not attached returns before hostActivity
        // is read.
        if (!isAdded || hostActivity.isFinishing) {
            return
        }
        // One dialog, bound to the host activity, is reused across calls.
        val dialog = requestLoading ?: CommLoadingDialog(hostActivity).also { requestLoading = it }
        if (!dialog.isShowing) {
            dialog.show()
            dialog.startAnimation()
        }
    }

    open fun dismissRequestLoading() {
        requestLoading?.let {
            if (it.isShowing) {
                it.stopAnimation()
                it.dismiss()
            }
        }
    }

    override fun onDestroyView() {
        dismissRequestLoading()
        super.onDestroyView()
    }
}
